/*
 * Shows a DynamicGridView filled by a BoxGridAdapter. The grid's drop, long-click and click events
 * go to three listeners, each of which holds this fragment.
 */
package com.tordalia.v360.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tordalia.v360.adapter.BoxGridAdapter;
import com.tordalia.v360.base.BaseFragment;
import com.tordalia.v360c.R;

import org.askerov.dynamicgid.DynamicGridView;

public class MainBoxFragment extends BaseFragment {
    DynamicGridView gridView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.main_box, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() is non-null here because onCreateView has already returned the inflated
        // layout, which contains the grid.
        gridView = (DynamicGridView) getView().findViewById(R.id.dynamic_grid);
        gridView.setAdapter(new BoxGridAdapter(getActivity(), 3));
        gridView.setOnDropListener(new MainBoxEditListener(this));
        gridView.setOnItemLongClickListener(new MainBoxLongClickListener(this));
        gridView.setOnItemClickListener(new MainBoxItemClickListener(this));
    }

}
