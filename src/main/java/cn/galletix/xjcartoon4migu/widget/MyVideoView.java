/*
 * Measures itself to whatever size its parent's measure specs allow, instead of sizing to the
 * video.
 */
package cn.galletix.xjcartoon4migu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 铺满所给区域的 VideoView（小窗口的大小由网页决定，不按视频比例缩小）
 */
public class MyVideoView extends VideoView {

    public MyVideoView(Context context) {
        super(context);
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize with a preferred size of 0 takes the spec size under EXACTLY or AT_MOST,
        // and gives 0 under UNSPECIFIED.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }
}
