/*
 * Holds one falling flake's bitmap, size, speed and position. create builds a flake at a random x
 * within width w, up to one flake height above the top, with a speed of 900 to 1150 px per second.
 */
package com.tordalia.v360.animation;

import android.graphics.Bitmap;

public class FlakeParticle{
    Bitmap bitmap;
    int width;
    int height;
    float speed;
    float posX;
    float posY;
    static FlakeParticle create(float w, Bitmap mBitmap){
        FlakeParticle flake = new FlakeParticle();
        flake.width = mBitmap.getWidth();
        flake.height = (int)(((float) mBitmap.getHeight()/mBitmap.getWidth())*flake.width);
        flake.posX = (float) Math.random() * (w - flake.width);
        flake.posY = 0 - (flake.height + (float)Math.random()* flake.height );
        flake.speed = 900.0f+(float)Math.random()*250.0f;
        flake.bitmap = mBitmap;
        return flake;
    }
}
