/*
 * Minimal BaseFragment that inflates the fragment_template layout and returns it, with no state or
 * other logic.
 */
package com.chinamobile.hestudy.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chinamobile.hestudy.R;

public class TemplateFragment extends BaseFragment {


    public TemplateFragment() {
        // Required empty public constructor
    }


    /**
     * initView is the BaseFragment hook that supplies the root view; nothing is bound to the
     * inflated layout here.
     */
    @Override
    protected View initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_template, container, false);


        return root;
    }

}
