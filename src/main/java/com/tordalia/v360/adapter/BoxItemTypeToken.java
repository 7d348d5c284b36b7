/*
 * Captures the generic type ArrayList<BoxItem> through Gson's TypeToken so that the saved grid
 * JSON can be decoded into typed items.
 */
package com.tordalia.v360.adapter;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class BoxItemTypeToken extends TypeToken<ArrayList<BoxItem>>{ 
    final BoxGridAdapter gridAdapter;
    
    BoxItemTypeToken(BoxGridAdapter gridAdapter){
        super();
        this.gridAdapter=gridAdapter;
    }
}
