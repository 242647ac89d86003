/*
 * Subclasses the platform media controller with only the context constructor, so it behaves as the
 * stock control bar.
 */
package cn.galletix.xjcartoon4migu.widget;

import android.content.Context;

/**
 * 全屏播放的控制条（播放/暂停、快进快退、进度）
 */
public class MediaController extends android.widget.MediaController {

    public MediaController(Context context) {
        super(context);
    }
}
