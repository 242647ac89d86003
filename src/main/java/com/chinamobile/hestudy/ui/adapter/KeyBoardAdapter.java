/*
 * Lays out an on-screen keyboard in one of three forms, numeric, letter or symbol, chosen by
 * keyBoardType. The position decides the key: most positions show a character from mData, while
 * fixed positions hold delete, clear, a case toggle on the letter board and a wider 下一项 text key.
 * Character keys report their text through onItemClickListener, and icon keys report their tag as
 * an event code through onItemEventListener. Keys at certain positions also report a left d-pad
 * press as ACTION_DPAD_LEFT.
 */
package com.chinamobile.hestudy.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.ui.custom.KeyboardView;

import java.util.Arrays;
import java.util.List;

public class KeyBoardAdapter extends RecyclerView.Adapter<KeyBoardAdapter.KeyBoardHolder> implements View.OnClickListener, View.OnKeyListener {

    /**
     * Event codes for onItemEventListener. Icon keys carry an ICON_ value as their tag, and a left
     * d-pad press sends ACTION_DPAD_LEFT.
     */
    public static final int ACTION_DPAD_LEFT = 68;
    public static final int ACTION_RESET_KEYBOARD = 69;
    public static final int ICON_DELETE = 34;
    public static final int ICON_CLEAR = 35;
    public static final int ICON_LETTER_UPPER = 36;
    public static final int ICON_LETTER_LOWER = 37;
    /**
     * View types returned by getItemViewType. TWO_SPAN_SIZE marks the wide 下一项 key and
     * ONE_SPAN_SIZE marks every other key.
     */
    public static final int ONE_SPAN_SIZE = 51;
    public static final int TWO_SPAN_SIZE = 52;

    private List<String> mData;
    private Context mContext;
    private int keyBoardType = KeyboardView.NUM_KEYBOARD;
    private KeyBoardOnClickListener listener;
    /**
     * The flag is static, so every instance of this adapter shares the case state and it outlives
     * any one adapter. It decides which icon and tag the case key gets.
     */
    public static boolean isLetterUpper = false;

    public KeyBoardAdapter(Context mContext, String[] mDatas) {
        this.mContext = mContext;
        // Arrays.asList wraps the array in a fixed-size list.
        mData = Arrays.asList(mDatas);

    }

    /**
     * Only the data and the type are swapped here, with no notify, so the caller must trigger a
     * rebind for the new keys to appear. getItemCount changes with the type: 15 keys for numeric,
     * 35 otherwise.
     */
    public void refreshData(String[] mDatas, int keyBoardType) {
        mData = Arrays.asList(mDatas);
        this.keyBoardType = keyBoardType;
    }

    public void setKeyBoardClickListener(KeyBoardOnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public KeyBoardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new KeyBoardHolder(LayoutInflater.from(mContext).inflate(R.layout.item_keyboard2, parent, false));
    }

    @Override
    public void onBindViewHolder(KeyBoardHolder holder, int position) {
        // Any other keyBoardType value binds nothing and leaves the holder as it was.
        if (keyBoardType == KeyboardView.NUM_KEYBOARD) {
            createNumKeyBoard(holder, position);
        } else if (keyBoardType == KeyboardView.LETTER_KEYBOARD) {
            createLetterKeyBoard(holder, position);
        } else if (keyBoardType == KeyboardView.CHAR_KEYBOARD) {
            createCharKeyBoard(holder, position);
        }
    }

    private void createNumKeyBoard(KeyBoardHolder holder, final int position) {
        int padding = (int) mContext.getResources().getDimension(R.dimen.d15);
        holder.itemView.setPadding(padding, padding, 0, 0);
        // On the numeric board, positions 12 and 13 are the delete and clear icons and 14 is the
        // wide 下一项 key. Positions 0 to 11 come from mData, so the array needs at least 12 entries.
        if (position == 12) {
            holder.text.setVisibility(View.GONE);
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(R.drawable.icon_delete);
            holder.icon.setTag(ICON_DELETE);
        } else if (position == 13) {
            holder.text.setVisibility(View.GONE);
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(R.drawable.icon_clear);
            holder.icon.setTag(ICON_CLEAR);
        } else if (position == 14) {
            holder.text.setVisibility(View.VISIBLE);
            holder.text.setText("下一项");
            int w = (int) mContext.getResources().getDimension(R.dimen.d135);
            int h = (int) mContext.getResources().getDimension(R.dimen.d60);
            // Only this key gets the fixed width and height. Because it has its own view type, its
            // holder is recycled in a separate pool from the ordinary keys.
            holder.text.setLayoutParams(new RelativeLayout.LayoutParams(w, h));
            holder.icon.setVisibility(View.GONE);
        } else {
            holder.text.setVisibility(View.VISIBLE);
            holder.icon.setVisibility(View.GONE);
            holder.text.setText(mData.get(position));

        }
        // A text key's tag is its holder, while an icon's tag is an Integer event code; onClick
        // and onKey rely on this split.
        holder.text.setTag(holder);
        holder.text.setOnClickListener(this);
        holder.icon.setOnClickListener(this);
        // Only positions 0, 4, 8 and 12 get the key listener. Every other position clears it, so a
        // recycled view does not keep a listener from an earlier position.
        if (position == 0 || position == 4 || position == 8 || position == 12) {
            holder.text.setOnKeyListener(this);
            holder.icon.setOnKeyListener(this);
        } else {
            holder.text.setOnKeyListener(null);
            holder.icon.setOnKeyListener(null);
        }
    }

    private void createLetterKeyBoard(KeyBoardHolder holder, final int position) {
        int padding = (int) mContext.getResources().getDimension(R.dimen.d5);
        holder.itemView.setPadding(padding, padding, 0, 0);
        // On the letter board, 18 is the case toggle, 32 and 33 are delete and clear, and 34 is
        // the 下一项 key. The other positions, 0 to 31, read mData, so the array needs at least 32
        // entries.
        if (position == 18) {
            holder.text.setVisibility(View.GONE);
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(isLetterUpper ? R.drawable.icon_letter_upper : R.drawable.icon_letter_lower);
            // The tag names the case a press switches to. For example, when letters are upper the
            // icon shows upper and the tag is ICON_LETTER_LOWER.
            holder.icon.setTag(isLetterUpper ? ICON_LETTER_LOWER : ICON_LETTER_UPPER);
        } else if (position == 32) {
            holder.text.setVisibility(View.GONE);
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(R.drawable.icon_delete);
            holder.icon.setTag(ICON_DELETE);
        } else if (position == 33) {
            holder.text.setVisibility(View.GONE);
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(R.drawable.icon_clear);
            holder.icon.setTag(ICON_CLEAR);
        } else if (position == 34) {
            holder.text.setVisibility(View.VISIBLE);
            holder.text.setText("下一项");
            int w = (int) mContext.getResources().getDimension(R.dimen.d125);
            int h = (int) mContext.getResources().getDimension(R.dimen.d60);
            holder.text.setLayoutParams(new RelativeLayout.LayoutParams(w, h));
            holder.icon.setVisibility(View.GONE);
        } else {
            holder.text.setVisibility(View.VISIBLE);
            holder.icon.setVisibility(View.GONE);
            holder.text.setText(mData.get(position));

        }
        holder.text.setTag(holder);
        holder.text.setOnClickListener(this);
        holder.icon.setOnClickListener(this);
        // Here every ninth position, 0, 9, 18 and 27, gets the key listener.
        if (position == 0 || position == 9 || position == 18 || position == 27) {
            holder.text.setOnKeyListener(this);
            holder.icon.setOnKeyListener(this);
        } else {
            holder.text.setOnKeyListener(null);
            holder.icon.setOnKeyListener(null);
        }
    }

    private void createCharKeyBoard(KeyBoardHolder holder, final int position) {
        int padding = (int) mContext.getResources().getDimension(R.dimen.d5);
        holder.itemView.setPadding(padding, padding, 0, 0);
        // The symbol board has no case key, so position 18 shows a character from mData like the
        // other keys.
        if (position == 32) {
            holder.text.setVisibility(View.GONE);
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(R.drawable.icon_delete);
            holder.icon.setTag(ICON_DELETE);
        } else if (position == 33) {
            holder.text.setVisibility(View.GONE);
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(R.drawable.icon_clear);
            holder.icon.setTag(ICON_CLEAR);
        } else if (position == 34) {
            holder.text.setVisibility(View.VISIBLE);
            holder.text.setText("下一项");
            int w = (int) mContext.getResources().getDimension(R.dimen.d125);
            int h = (int) mContext.getResources().getDimension(R.dimen.d60);
            holder.text.setLayoutParams(new RelativeLayout.LayoutParams(w, h));
            holder.icon.setVisibility(View.GONE);
        } else {
            holder.text.setVisibility(View.VISIBLE);
            holder.icon.setVisibility(View.GONE);
            holder.text.setText(mData.get(position));
        }
        holder.text.setTag(holder);
        holder.text.setOnClickListener(this);
        holder.icon.setOnClickListener(this);
        if (position == 0 || position == 9 || position == 18 || position == 27) {
            holder.text.setOnKeyListener(this);
            holder.icon.setOnKeyListener(this);
        } else {
            holder.text.setOnKeyListener(null);
            holder.icon.setOnKeyListener(null);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (keyBoardType == KeyboardView.NUM_KEYBOARD) {
            // The wide key is position 14 on the numeric board and 34 on the other boards, the
            // same positions the binders widen.
            return position == 14 ? TWO_SPAN_SIZE : ONE_SPAN_SIZE;
        } else {
            return position == 34 ? TWO_SPAN_SIZE : ONE_SPAN_SIZE;
        }
    }

    @Override
    public int getItemCount() {
        return keyBoardType == KeyboardView.NUM_KEYBOARD ? 15 : 35;
    }

    @Override
    public void onClick(View view) {
        // The adapter is the click listener only for the text and icon views, so the id tells
        // which kind of key was pressed. The 下一项 key is a text key, so it sends its label like any
        // character.
        if (view.getId() == R.id.keyboard_text) {
            KeyBoardHolder holder = (KeyBoardHolder) view.getTag();
            if (listener != null) {
                listener.onItemClickListener(holder.text.getText().toString());
            }

        } else if (view.getId() == R.id.keyboard_icon) {
            int eventType = (int) view.getTag();
            if (listener != null) {
                listener.onItemEventListener((int) view.getTag());
                // The case flag flips only after the listener has received the event, and only
                // when a listener is set.
                if (eventType == KeyBoardAdapter.ICON_LETTER_LOWER || eventType == KeyBoardAdapter.ICON_LETTER_UPPER) {
                    isLetterUpper = !isLetterUpper;
                }
            }
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // The icon is an ImageView whose tag is an Integer, so only a text key's tag
                    // can be cast to a holder.
                    if (view instanceof TextView) {
                        KeyBoardHolder holder = (KeyBoardHolder) view.getTag();
                        // A left press on the text key at layout position 3 is passed on without
                        // being reported.
                        if (holder.getLayoutPosition() == 3) {
                            return false;
                        }
                    }
                    if (listener != null) {
                        listener.onItemEventListener(ACTION_DPAD_LEFT);
                    }
                    break;
            }
        }
        // Always returns false, so even after a left press is reported the system still handles
        // the key and moves focus normally.
        return false;
    }

    class KeyBoardHolder extends RecyclerView.ViewHolder {
        private Button text;
        private ImageView icon;

        private KeyBoardHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.keyboard_text);
            icon = itemView.findViewById(R.id.keyboard_icon);
        }
    }

    /**
     * Callback for key presses. onItemClickListener receives a character key's text, and
     * onItemEventListener receives an icon tag or ACTION_DPAD_LEFT.
     */
    public interface KeyBoardOnClickListener {
        void onItemClickListener(String text);

        void onItemEventListener(int eventType);
    }
}
