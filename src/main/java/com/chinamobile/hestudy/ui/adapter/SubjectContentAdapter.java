/*
 * Builds the rows of a subject page in a RecyclerView, one row per SubjectContentList entry, with
 * the row layout chosen by the entry's type string ("1", "2", "3" or "5"). Each row holder owns a
 * fixed LinearLayout of ImageCardView children. Binding hides and clears every reusable child
 * first, then shows one card per catalog or course. Clicks report (row position, card index, row
 * type) to the StudentPresenter. A set of shared key listeners swallows chosen D-pad directions at
 * row edges and hands them to the presenter, so focus does not leave the row on its own.
 */
package com.chinamobile.hestudy.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.model.Catalog;
import com.chinamobile.hestudy.model.Course;
import com.chinamobile.hestudy.model.result.SubjectContentList;
import com.chinamobile.hestudy.presenter.StudentPresenter;
import com.chinamobile.hestudy.ui.custom.ImageCardView;
import com.chinamobile.hestudy.utils.Utils;
import com.chinamobile.hestudy.utils.UtilsPlus;

import java.util.ArrayList;
import java.util.List;

public class SubjectContentAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The empty list is replaced by the constructor's argument; the caller's list is held by
     * reference, so later changes to it show up here.
     */
    private List<T> mData = new ArrayList<>();
    private StudentPresenter mPresenter;
    private Context mContext;

    /**
     * The presenter may be null: every click, focus and key callback below checks it before
     * calling through.
     */
    public SubjectContentAdapter(List<T> data, StudentPresenter presenter) {
        mData = data;
        mPresenter = presenter;
    }

    @Override
    public int getItemViewType(int position) {
        // Entries are cast to SubjectContentList whatever T is. Type "2" maps to view type 2, and
        // so on; any other string falls back to the base adapter's view type.
        SubjectContentList t = (SubjectContentList) mData.get(position);
        String type = t.getType();
        int viewType;
        switch (type) {
            case "1":
                viewType = 1;
                break;
            case "2":
                viewType = 2;
                break;
            case "3":
                viewType = 3;
                break;
            case "5":
                viewType = 5;
                break;
            default:
                viewType = super.getItemViewType(position);
                break;
        }
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is captured here rather than in the constructor, so it is only set once the
        // first holder has been created.
        mContext = parent.getContext();
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 1:
                View view1 = LayoutInflater.from(mContext).inflate(R.layout.item_stu_type_1, parent, false);
                holder = new MyHolder1(view1);
                break;
            case 2:
                View view2 = LayoutInflater.from(mContext).inflate(R.layout.item_stu_type_2, parent, false);
                holder = new MyHolder2(view2);
                break;
            case 3:
                View view3 = LayoutInflater.from(mContext).inflate(R.layout.item_stu_type_3, parent, false);
                holder = new MyHolder3(view3);
                break;
            case 5:
                View view5 = LayoutInflater.from(mContext).inflate(R.layout.item_stu_type_5, parent, false);
                holder = new MyHolder5(view5);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        SubjectContentList t = (SubjectContentList) mData.get(position);
        // Type 1 rows show one card per catalog, have no title, and get key listeners only when
        // the row is first in the list.
        if (holder instanceof MyHolder1) {
            List<Catalog> catalogList = t.getCatalogList();
            LinearLayout linearLayout = ((MyHolder1) holder).mGroup;

            // Holders are recycled, so every child is hidden and its key listener cleared before
            // binding. Otherwise cards and listeners from a longer, earlier row would stay live.
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                linearLayout.getChildAt(i).setVisibility(View.GONE);
                linearLayout.getChildAt(i).setOnKeyListener(null);
            }
            if (null != catalogList) {
                for (int i = 0; i < catalogList.size(); i++) {
                    // Card i is child i, so the catalog list must not be longer than the layout's
                    // child count; otherwise getChildAt returns null.
                    ImageCardView imageCardView = (ImageCardView) linearLayout.getChildAt(i);
                    imageCardView.setVisibility(View.VISIBLE);
                    // Only the first cover image of each catalog is shown, so every catalog needs
                    // at least one cover image.
                    imageCardView.setImageUrl2(catalogList.get(i).coverImages.get(0).imageUrl);
                    final int x = i;
                    imageCardView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null == mPresenter) {
                                return;
                            }
                            // getAdapterPosition is read at click time rather than using the
                            // captured position, so the presenter gets the row's current place
                            // even if rows moved after binding. Clicking the third card of row 4
                            // sends (4, 2, 1).
                            mPresenter.dispatchClick(holder.getAdapterPosition(), x, 1);
                        }
                    });
                    // In the top row, the first card consumes left and up, the last consumes right
                    // and passes up on, and the middle cards pass up on. With three catalogs,
                    // cards 0, 1 and 2 get mKeyListener, mKeyListener2 and mKeyListener5.
                    if (position == 0) {
                        if (i == 0) {
                            imageCardView.setOnKeyListener(mKeyListener);
                        } else if (i == catalogList.size() - 1) {
                            imageCardView.setOnKeyListener(mKeyListener5);
                        } else {
                            imageCardView.setOnKeyListener(mKeyListener2);
                        }
                    }
                }
            }
        } else if (holder instanceof MyHolder2) {
            // TextUtils.isEmpty covers both null and "", and in either case the title view is
            // removed from the layout.
            if (!TextUtils.isEmpty(t.getTitle())) {
                ((MyHolder2) holder).mName.setVisibility(View.VISIBLE);
                ((MyHolder2) holder).mName.setText(t.getTitle());
            } else {
                ((MyHolder2) holder).mName.setVisibility(View.GONE);
            }
            List<Course> courseList = t.getCourseList();
            LinearLayout linearLayout = ((MyHolder2) holder).mGroup;
            // The hide loop stops one short, so the last child (the all-courses card) is never
            // hidden or stripped of its key listener.
            for (int i = 0; i < linearLayout.getChildCount() - 1; i++) { // 最后一个子视图始终显示
                linearLayout.getChildAt(i).setVisibility(View.GONE);
                linearLayout.getChildAt(i).setOnKeyListener(null);
            }

            //跳转全部课程界面
            ImageCardView allVisible = (ImageCardView) linearLayout.getChildAt(5);
            allVisible.setImageUrl2(R.drawable.all_course_bg);
            allVisible.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null == mPresenter) {
                        return;
                    }
                    mPresenter.dispatchClick(holder.getAdapterPosition(), 5, 2);
                }
            });

            // With no course list, only the all-courses card is in the row. mKeyListener3 passes
            // left on to the presenter and swallows right.
            if (null == courseList) {
                linearLayout.getChildAt(5).setOnKeyListener(mKeyListener3);
            } else {
                // Course cards fill children from index 0 up, ahead of the all-courses card at
                // index 5. At most five courses fit without reaching it.
                for (int i = 0; i < courseList.size(); i++) {
                    ImageCardView imageCardView = (ImageCardView) linearLayout.getChildAt(i);
                    imageCardView.setVisibility(View.VISIBLE);
                    final Course course = courseList.get(i);
                    imageCardView.setImageUrl2(Utils.realURL(course.verticalImg));
                    imageCardView.setLabel(UtilsPlus.labelType(course.label, course.cornerFlag));
                    final int x = i;
                    imageCardView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null == mPresenter) {
                                return;
                            }
                            mPresenter.dispatchClick(holder.getAdapterPosition(), x, 2);
                        }
                    });
                    // In the top row the first card consumes left and up, and every other course
                    // card passes up on. In later rows only the first card gets a listener,
                    // passing left on. The last course card needs no right guard because the
                    // all-courses card follows it.
                    if (position == 0) {
                        if (i == 0) {
                            imageCardView.setOnKeyListener(mKeyListener);
                        } else {
                            imageCardView.setOnKeyListener(mKeyListener2);
                        }
                    } else {
                        if (i == 0) {
                            imageCardView.setOnKeyListener(mKeyListener1);
                        }
                    }
                }
                // Once courses exist, the all-courses card only swallows right, keeping focus from
                // running past the row's end.
                linearLayout.getChildAt(5).setOnKeyListener(mKeyListener4);
            }
        } else if (holder instanceof MyHolder3) {
            if (!TextUtils.isEmpty(t.getTitle())) {
                ((MyHolder3) holder).mName.setVisibility(View.VISIBLE);
                ((MyHolder3) holder).mName.setText(t.getTitle());
            } else {
                ((MyHolder3) holder).mName.setVisibility(View.GONE);
            }
            LinearLayout linearLayout = ((MyHolder3) holder).mGroup;
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                linearLayout.getChildAt(i).setVisibility(View.GONE);
                linearLayout.getChildAt(i).setOnKeyListener(null);
            }

            // Unlike types 1, 2 and 5, this branch reads the course list without a null check
            // before looping over it.
            List<Course> courseList = t.getCourseList();
            for (int i = 0; i < courseList.size(); i++) {
                ImageCardView imageCardView = (ImageCardView) linearLayout.getChildAt(i);
                imageCardView.setVisibility(View.VISIBLE);
                final Course course = courseList.get(i);
                imageCardView.setImageUrl2(Utils.realURL(course.verticalImg));
                imageCardView.setLabel(UtilsPlus.labelType(course.label, course.cornerFlag));

                // Each time any card in this row gains focus, the presenter is asked for more
                // content for this row's current position. This happens on every focus gain, not
                // just the last card.
                imageCardView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (v.hasFocus()) {
                            if (null == mPresenter) {
                                return;
                            }
                            mPresenter.getMore(holder.getAdapterPosition());
                        }
                    }
                });

                final int r = i;
                imageCardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null == mPresenter) {
                            return;
                        }
                        mPresenter.dispatchClick(holder.getAdapterPosition(), r, 3);
                    }
                });
                // A one-course top row hits the i == 0 branch first, so its only card gets
                // mKeyListener (left and up) rather than mKeyListener5.
                if (position == 0) {
                    if (i == 0) {
                        imageCardView.setOnKeyListener(mKeyListener);
                    } else if (i == courseList.size() - 1) {
                        imageCardView.setOnKeyListener(mKeyListener5);
                    } else {
                        imageCardView.setOnKeyListener(mKeyListener2);
                    }
                } else {
                    // In later rows the first card passes left on and the last swallows right;
                    // middle cards keep no key listener after the reset loop. A single card here
                    // gets only mKeyListener1.
                    if (i == 0) {
                        imageCardView.setOnKeyListener(mKeyListener1);
                    } else if (i == courseList.size() - 1) {
                        imageCardView.setOnKeyListener(mKeyListener4);
                    }
                }
            }
        } else if (holder instanceof MyHolder5) {
            if (!TextUtils.isEmpty(t.getTitle())) {
                ((MyHolder5) holder).mName.setVisibility(View.VISIBLE);
                ((MyHolder5) holder).mName.setText(t.getTitle());
            } else {
                ((MyHolder5) holder).mName.setVisibility(View.GONE);
            }
            // Type 5 binds catalogs like type 1, but also shows a title and sets key listeners in
            // every row, not only the first.
            List<Catalog> catalogList = t.getCatalogList();
            LinearLayout linearLayout = ((MyHolder5) holder).mGroup;

            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                linearLayout.getChildAt(i).setVisibility(View.GONE);
                linearLayout.getChildAt(i).setOnKeyListener(null);
            }
            if (null != catalogList) {
                for (int i = 0; i < catalogList.size(); i++) {
                    ImageCardView imageCardView = (ImageCardView) linearLayout.getChildAt(i);
                    imageCardView.setVisibility(View.VISIBLE);
                    imageCardView.setImageUrl2(catalogList.get(i).coverImages.get(0).imageUrl);
                    final int x = i;
                    imageCardView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null == mPresenter) {
                                return;
                            }
                            mPresenter.dispatchClick(holder.getAdapterPosition(), x, 5);
                        }
                    });
                    // In the top row of this type, the last card gets mKeyListener2 like the
                    // middle cards, so right is not swallowed there.
                    if (position == 0) {
                        if (i == 0) {
                            imageCardView.setOnKeyListener(mKeyListener);
                        } else {
                            imageCardView.setOnKeyListener(mKeyListener2);
                        }
                    } else {
                        if (i == 0) {
                            imageCardView.setOnKeyListener(mKeyListener1);
                        } else if (i == catalogList.size() - 1) {
                            imageCardView.setOnKeyListener(mKeyListener4);
                        }
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the held list directly, so a change to that list must be followed by a
        // notify call on this adapter.
        return mData.size();
    }

    /**
     * Row type 1 has only the card container and no title view.
     */
    private static class MyHolder1 extends RecyclerView.ViewHolder {
        private final LinearLayout mGroup;

        private MyHolder1(View itemView) {
            super(itemView);
            mGroup = (LinearLayout) itemView.findViewById(R.id.viewGroup_stu_1);
        }
    }

    /**
     * Row type 2 holds a title plus a container whose last child is the all-courses card.
     */
    private static class MyHolder2 extends RecyclerView.ViewHolder {
        private final TextView mName;
        private final LinearLayout mGroup;

        private MyHolder2(View itemView) {
            super(itemView);
            mName = (TextView) itemView.findViewById(R.id.subject_name);
            mGroup = (LinearLayout) itemView.findViewById(R.id.viewGroup_sut_2);
        }
    }

    private static class MyHolder3 extends RecyclerView.ViewHolder {
        private final TextView mName;
        private final LinearLayout mGroup;

        private MyHolder3(View itemView) {
            super(itemView);
            mName = (TextView) itemView.findViewById(R.id.title_name_stu);
            mGroup = (LinearLayout) itemView.findViewById(R.id.viewGroup_stu_3);
        }

    }

    private static class MyHolder5 extends RecyclerView.ViewHolder {
        private final TextView mName;
        private final LinearLayout mGroup;

        private MyHolder5(View itemView) {
            super(itemView);
            mName = (TextView) itemView.findViewById(R.id.brand_name_stu);
            mGroup = (LinearLayout) itemView.findViewById(R.id.viewGroup_stu_5);
        }

    }

    /**
     * 键盘控制接口
     */
    private View.OnKeyListener mKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean result = false;
            // Used on the first card of the top row. It consumes left and up on key down so
            // default focus search does not move, and lets the presenter decide where focus goes.
            if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_UP) && event.getAction() == KeyEvent.ACTION_DOWN) {
                result = true;
                if (null != mPresenter) {
                    mPresenter.dispatchKeyDown(keyCode);
                }
            }
            return result;
        }
    };

    /**
     * First card of later rows: only left is consumed and forwarded. Up stays with normal focus
     * search so focus can move to the row above.
     */
    private View.OnKeyListener mKeyListener1 = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean result = false;
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
                result = true;
                if (null != mPresenter) {
                    mPresenter.dispatchKeyDown(keyCode);
                }
            }
            return result;
        }
    };

    /**
     * Middle cards of the top row: up is consumed and forwarded, while left and right still move
     * between cards normally.
     */
    private View.OnKeyListener mKeyListener2 = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean result = false;
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
                result = true;
                if (null != mPresenter) {
                    mPresenter.dispatchKeyDown(keyCode);
                }
            }
            return result;
        }
    };

    /**
     * Set only on the all-courses card of a type-2 row with no course list. Left goes to the
     * presenter; right is consumed without forwarding, so focus simply stays.
     */
    private View.OnKeyListener mKeyListener3 = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean result = false;
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    result = true;
                    if (null != mPresenter) {
                        mPresenter.dispatchKeyDown(keyCode);
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    result = true;
                }
            }
            return result;
        }
    };
    //滚动界面到最右侧的时候，按右
    private View.OnKeyListener mKeyListener4 = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean result = false;
            // Right is consumed and nothing is forwarded, so focus stays on this last card. Every
            // other key falls through to default handling.
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
                result = true;
            }
            return result;
        }
    };
    //滚动界面到最后一个图片时，按右或按上
    private View.OnKeyListener mKeyListener5 = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean result = false;
            // Last card of the top row: right is swallowed to stop focus there, and up is consumed
            // and passed to the presenter, as for the other top-row cards.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    result = true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    result = true;
                    if (null != mPresenter) {
                        mPresenter.dispatchKeyDown(keyCode);
                    }
                }
            }
            return result;
        }
    };
}
