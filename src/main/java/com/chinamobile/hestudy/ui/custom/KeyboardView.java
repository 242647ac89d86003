/*
 * On-screen keyboard drawn as a grid in a RecyclerView that switches between number, letter and
 * symbol layouts. KeyBoardAdapter reports a pressed key's text to onItemClickListener and icon
 * actions to onItemEventListener. Layout keys rebuild the grid here, and everything else goes to
 * the registered KeyEventCallBack. Each rebuild replaces the adapter data, keyBoardType and the
 * GridLayoutManager together, then notifies the adapter. During a switch, focus is parked on the
 * blank button and handed back to the grid afterwards.
 */
package com.chinamobile.hestudy.ui.custom;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;

import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.ui.adapter.KeyBoardAdapter;

public class KeyboardView extends FrameLayout implements KeyBoardAdapter.KeyBoardOnClickListener {

    /**
     * Key labels in grid order. 符, 英 and 数 are layout-switch keys handled in onItemClickListener,
     * not text to pass on.
     */
    private String[] numDatas = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "符", "英", "", ""};
    private String[] LetterLowerDatas = new String[]{"q", "w", "e", "r", "t", "y", "u", "i", "o", "p", "a", "s", "d", "f", "g", "h", "j", "k","", "l", "z", "x", "c", "v",  "b", "n", "m", "符", "数", "@", ",", "."};
    private String[] LetterUpperDatas = new String[]{"Q", "W", "E", "R", "T", "Y", "U", "I", "O", "P", "A", "S", "D", "F", "G", "H", "J", "K","", "L", "Z",  "X", "C", "V", "B", "N","M", "符", "数", "@", ",", "."};
    private String[] charDatas = new String[]{"_", "!", "?", ":", ";", "'", "\"", "*", "+", "-", "=", "~", "#", "$", "%", "^", "&", ".cn", "\\", "|", ",", "/", "(", ")", "{", "}", "[", "]", "<", ">", "英", "数", "", ""};

    /**
     * Layout type codes, passed to the adapter with each data refresh and kept in keyBoardType.
     */
    public final static int NUM_KEYBOARD = 17, LETTER_KEYBOARD = 18, CHAR_KEYBOARD = 19;

    private RecyclerView gridView;
    private Context mContext;
    private KeyBoardAdapter adapter;
    private GridLayoutManager gridLayoutManager;
    private KeyEventCallBack listener;
    private int keyBoardType = NUM_KEYBOARD;
    private Button button;//空白焦点

    public KeyboardView(@NonNull Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public KeyboardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        // The view_keyboard layout must provide both the recycler and the blank view_empty_btn
        // button.
        gridView = (RecyclerView) LayoutInflater.from(mContext).inflate(R.layout.view_keyboard, this).findViewById(R.id.view_keyboard);
        button = (Button) findViewById(R.id.view_empty_btn);
        adapter = new KeyBoardAdapter(mContext, numDatas);
        gridView.setAdapter(adapter);
        ((KeyBoardAdapter) gridView.getAdapter()).setKeyBoardClickListener(this);
        createNumKeyBoard();
    }

    public void setFocusItem() {
        gridView.requestFocus();
    }

    /*创建数字键盘*/
    private void createNumKeyBoard() {
        keyBoardType = NUM_KEYBOARD;
        adapter.refreshData(numDatas, keyBoardType);
        // Four columns. The lookup gives position 14 two spans and every other position one.
        gridLayoutManager = new GridLayoutManager(mContext, 4);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (position == 14) ? 2 : 1;
            }
        });
        gridView.setLayoutManager(gridLayoutManager);
        adapter.notifyDataSetChanged();
        // Only the number build focuses the grid directly; the other builds rely on resetKeyBoard
        // for that.
        setFocusItem();
    }

    /*创建英文键盘*/
    private void createLetterKeyBoard(boolean isUpperLetter) {
        keyBoardType = LETTER_KEYBOARD;
        adapter.refreshData(isUpperLetter ? LetterUpperDatas : LetterLowerDatas, keyBoardType);
        // Nine columns, with position 34 spanning two. Letter case only chooses which label array
        // is loaded.
        gridLayoutManager = new GridLayoutManager(mContext, 9);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (position == 34) ? 2 : 1;
            }
        });
        gridView.setLayoutManager(gridLayoutManager);
        adapter.notifyDataSetChanged();
    }

    /*创建符号键盘*/
    private void createCharKeyBoard() {
        keyBoardType = CHAR_KEYBOARD;
        adapter.refreshData(charDatas, keyBoardType);
        gridLayoutManager = new GridLayoutManager(mContext, 9);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (position == 34) ? 2 : 1;
            }
        });
        gridView.setLayoutManager(gridLayoutManager);
        adapter.notifyDataSetChanged();
    }

    /*键盘点击回调*/
    @Override
    public void onItemClickListener(String keyBoardStr) {
        // Every switch follows the same order: move focus to the blank button, rebuild, then call
        // resetKeyBoard. Focus therefore stays off the grid while its items are replaced.
        switch (keyBoardStr) {
            case "英":
                button.requestFocus();
                // The 英 key keeps the case last stored in KeyBoardAdapter.isLetterUpper.
                createLetterKeyBoard(KeyBoardAdapter.isLetterUpper);
                resetKeyBoard();
                break;
            case "符":
                button.requestFocus();
                createCharKeyBoard();
                resetKeyBoard();
                break;
            case "数":
                button.requestFocus();
                createNumKeyBoard();
                resetKeyBoard();
                break;
            default:
                // Plain keys, including the empty labels, are forwarded only when a listener is
                // set.
                if (listener != null) {
                    listener.onCallBack(keyBoardStr);
                }
                break;
        }
    }

    /*焦点执行*/
    private void resetKeyBoard() {
        // Focus returns to the grid 100 ms later. The listener gets ACTION_RESET_KEYBOARD after
        // every layout switch.
        new Handler().postDelayed(() -> gridView.requestFocus(), 100);
        if (listener != null) {
            listener.onEventCallBack(KeyBoardAdapter.ACTION_RESET_KEYBOARD);
        }
    }

    /*键盘事件回调*/
    @Override
    public void onItemEventListener(int eventType) {
        switch (eventType) {
            // These three are passed on without a null check, so setKeyEventListener must be
            // called before the adapter can raise them.
            case KeyBoardAdapter.ICON_DELETE:
            case KeyBoardAdapter.ICON_CLEAR:
            case KeyBoardAdapter.ACTION_DPAD_LEFT:
                listener.onEventCallBack(eventType);
                break;
            // The case icons rebuild the letter grid in the requested case, with the same focus
            // handling as the layout keys.
            case KeyBoardAdapter.ICON_LETTER_UPPER:/*大写*/
                button.requestFocus();
                createLetterKeyBoard(true);
                resetKeyBoard();
                break;
            case KeyBoardAdapter.ICON_LETTER_LOWER:/*小写*/
                button.requestFocus();
                createLetterKeyBoard(false);
                resetKeyBoard();
                break;
        }
    }

    /*set Listener*/
    public void setKeyEventListener(KeyEventCallBack listener) {
        this.listener = listener;
    }

    /*事件回调接口*/
    public interface KeyEventCallBack {
        void onCallBack(String keyBoardStr);

        void onEventCallBack(int eventType);
    }
}
