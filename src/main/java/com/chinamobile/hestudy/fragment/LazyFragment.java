package com.chinamobile.hestudy.fragment;

/**
 * Page fragment that loads its data only when shown: isVisible follows the user visible hint,
 * lazyLoad runs each time the page becomes visible (subclasses check that their views are ready)
 * and onFragmentInvisible when it is left.
 */
public abstract class LazyFragment extends HeStudyBaseFragment {

    protected boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isVisibleToUser) {
            lazyLoad();
        } else {
            onFragmentInvisible();
        }
    }

    protected abstract void lazyLoad();

    public void onFragmentInvisible() {
    }
}
