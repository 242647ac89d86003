/*
 * Gives the app's fragments one view-creation path: onCreateView calls the subclass's initView
 * and, if it throws, inflates an error-page layout instead, so a broken screen still shows a view.
 * It also provides helpers that build an Intent in the host activity's context and start it.
 */
package com.chinamobile.hestudy.ui.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chinamobile.hestudy.R;

public abstract class BaseFragment extends Fragment {

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;
        try {
            view = initView(inflater, container, savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
            // Inflated without attaching to the container, since the framework attaches whatever
            // view onCreateView returns.
            view = inflater.inflate(R.layout.view_error_page, container, false);
        }
        return view;
    }

    protected Intent createIntent(Class cls) {
        return new Intent(getActivity(), cls);
    }

    protected abstract View initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    protected void go(Class clz) {
        startActivity(createIntent(clz));
    }

    protected void go(Intent intent) {
        startActivity(intent);
    }
}
