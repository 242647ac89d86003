/*
 * Base fragment that records whether its screen is still usable: the flag becomes true once the
 * fragment is created and false once it is destroyed, so subclasses can drop callbacks that arrive
 * too late.
 */
package com.chinamobile.hestudy.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment
{

    /**
     * 界面是否有效
     */
    protected boolean mIsSceneEffective = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mIsSceneEffective = true;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    protected String getResString(int resourceID)
    {
        return getResources().getString(resourceID);
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();
        mIsSceneEffective = false;
    }
}
