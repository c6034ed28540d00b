/*
 * A numeric keypad built on a vertical LinearLayout: it keeps typed characters in a StringBuilder,
 * reports the text to a KeyBoradListener after each key and recolours keys while they are touched.
 * Construction sizes keyWordViews to rows × columns and then calls the generateView and setContent
 * hooks, empty here, so a subclass builds and labels the keys; keys made by getTextView send
 * clicks to onClick and touches to onTouch. onClick dispatches on the key id, and dealInputText
 * then copies the buffer into inputString and resultString and notifies the listener; confirm
 * instead hands resultString to listener.ok.
 */
package com.teltalio.payplugin.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltalio.util.MoreClickUtil;

import java.util.Calendar;

public class KeyBoard extends LinearLayout implements View.OnClickListener, View.OnTouchListener {

    /**
     * Callbacks: onKeyBoardClick receives the buffer text after every key except confirm, cancel
     * fires when delete is pressed on an empty buffer, and ok receives resultString on confirm.
     * showToast is not called from this class.
     */
    public static interface KeyBoradListener {
        public void onKeyBoardClick(String inputText, String resultText);

        public void cancel();

        public void showToast();

        public void ok(Object obj);
    }

    protected final int COLOR_V_LINE = Color.rgb(0xca, 0xcc, 0xcb);
    protected final int COLOR_H_LINE = Color.rgb(0xe6, 0xe6, 0xe6);

    protected final int SIZE_V_LINE = 3;
    protected final int SIZE_H_LINE = 2;

    /**
     * Normal and pressed colour pairs swapped by setKeyState: delete and confirm keys switch only
     * their background, while other keys also swap their text between black and white.
     */
    protected final int COLOR_KEYBACK_NORMAL = Color.rgb(0xf3, 0xf3, 0xf3);
    protected final int COLOR_KEYBACK_PRESSED = Color.rgb(0xc9, 0xc9, 0xc9);

    protected final int COLOR_DEL_NORMAL = Color.rgb(0xe5, 0x68, 0x68);
    protected final int COLOR_DEL_PRESSED = Color.rgb(0xc9, 0xcd, 0xd0);

    protected final int COLOR_OK_NORMAL = Color.rgb(0x68, 0xd0, 0x79);
    protected final int COLOR_OK_PRESSED = Color.rgb(0xc9, 0xcd, 0xd0);

    protected final int COLOR_KEY_NORMAL = Color.BLACK;
    protected final int COLOR_KEY_PRESSED = Color.WHITE;

    protected View[] keyWordViews = null;

    protected StringBuilder number = new StringBuilder();

    protected String inputString = "";

    protected String resultString = "";

    protected KeyBoradListener listener;

    protected static final Float ff = 1000000000f;

    /**
     * Function-key ids sit far above small cell indices such as the 0 to 11 used by
     * PasswdKeyBoard; onClick treats any id outside these six as a digit key.
     */
    protected static final int ID_DEL = 0xFFF001;

    protected static final int ID_OK = 0xFFF002;

    protected static final int ID_PLUS = 0xFFF003;

    protected static final int ID_MINUS = 0xFFF004;

    protected static final int ID_MULTI = 0xFFF005;

    protected static final int ID_DOT = 0xFFF006;

    /**
     * Only inputNumber checks this limit; the default Integer.MAX_VALUE means no limit until
     * setMaxlength is called.
     */
    private int maxlength = Integer.MAX_VALUE;

    public KeyBoard(Context con) {
        super(con);
        init();
    }

    public KeyBoard(Context con, AttributeSet attrs) {
        super(con, attrs);
        init();
    }

    /**
     * The array must exist before generateView fills it, and setContent runs last because it
     * labels the views generateView created. These overridable hooks run inside the constructor,
     * before any subclass field initialisers.
     */
    private void init() {
        keyWordViews = new View[this.getRowCounts() * this.getColumnCounts()];
        this.setOrientation(LinearLayout.VERTICAL);
        generateView();
        setContent();
    }

    public void setListener(KeyBoradListener listener) {
        this.listener = listener;
    }

    public void setMaxlength(int maxlength) {
        this.maxlength = maxlength;
    }
    
    /**
     * Clears the buffer and both strings without calling dealInputText, so the listener is not
     * told about the empty text.
     */
    public void reset() {
        inputString = "";
        resultString = "";
        number = new StringBuilder();

    }

    // 设置按键内容
    protected void setContent() {

    }

    // 生成控件
    protected void generateView() {

    }

    // 键盘行数
    protected int getRowCounts() {
        return 4;
    }

    // 键盘列數
    protected int getColumnCounts() {
        return 3;
    }

    // 得到一个按键
    protected TextView getTextView(int id) {
        TextView tv = new TextView(getContext());
        tv.setId(id);
        tv.setGravity(Gravity.CENTER);
        // MATCH_PARENT with weight 1 makes keys share a row equally when the row's weight sum
        // equals its key count; margins are 4 px on each side.
        LayoutParams mTextViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mTextViewParams.weight = 1;
        mTextViewParams.setMargins(4, 4, 4, 4);
        tv.setLayoutParams(mTextViewParams);
        tv.setTextSize(18);
        tv.setTextColor(COLOR_KEY_NORMAL);
        tv.setBackgroundColor(COLOR_KEYBACK_NORMAL);
        tv.getPaint().setFakeBoldText(true);
        tv.setOnClickListener(this);
        // Registered on every key, so all keys change colour while pressed.
        tv.setOnTouchListener(this);

        return tv;
    }

    protected View getHLine() {
        View line = new View(getContext());
        LayoutParams mViewParams = new LayoutParams(SIZE_H_LINE, LayoutParams.MATCH_PARENT);
        line.setBackgroundColor(COLOR_H_LINE);
        line.setLayoutParams(mViewParams);
        return line;
    }

    protected View getVLine() {
        View line = new View(getContext());
        LayoutParams mViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, SIZE_V_LINE);
        line.setBackgroundColor(COLOR_V_LINE);
        line.setLayoutParams(mViewParams);
        return line;
    }

    protected void setDeleteTextView(TextView tv) {
        tv.setTextColor(COLOR_KEY_PRESSED);
        tv.setBackgroundColor(COLOR_DEL_NORMAL);
        tv.setText("删除");
    }

    protected void setConfirmTextView(TextView tv) {
        tv.setTextColor(COLOR_KEY_PRESSED);
        tv.setBackgroundColor(COLOR_OK_NORMAL);
        tv.setText("确定");
    }

    protected void setDotTextView(TextView tv) {
        tv.setTextColor(COLOR_KEY_NORMAL);
        tv.setBackgroundColor(COLOR_KEYBACK_NORMAL);
        tv.setText("\u25cf");
    }

    protected void setPlusTextView(TextView tv) {
        tv.setTextColor(COLOR_KEY_NORMAL);
        tv.setBackgroundColor(COLOR_KEYBACK_NORMAL);
        tv.setText("+");
    }

    protected void setMultiTextView(TextView tv) {
        tv.setTextColor(COLOR_KEY_NORMAL);
        tv.setBackgroundColor(COLOR_KEYBACK_NORMAL);
        tv.setText("*");
    }

    protected void setKeyTextView(TextView tv, String text) {
        tv.setText(text);
        tv.setTextColor(COLOR_KEY_NORMAL);
        tv.setBackgroundColor(COLOR_KEYBACK_NORMAL);
    }

    private void setKeyState(TextView tv, boolean isPressed) {
        int id = tv.getId();

        switch (id) {
            case ID_DEL:
                tv.setBackgroundColor(isPressed ? COLOR_DEL_PRESSED : COLOR_DEL_NORMAL);
                break;
            case ID_OK:
                tv.setBackgroundColor(isPressed ? COLOR_OK_PRESSED : COLOR_OK_NORMAL);
                break;
            default:
                tv.setBackgroundColor(isPressed ? COLOR_KEYBACK_PRESSED : COLOR_KEYBACK_NORMAL);
                tv.setTextColor(isPressed ? COLOR_KEY_PRESSED : COLOR_KEY_NORMAL);
                break;

        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case ID_DEL:
                del();
                break;
            case ID_OK:
                // Confirm runs ok() only when MoreClickUtil.isFastClick returns true for the
                // current time in milliseconds; otherwise the click is dropped with no callback.
                Calendar calendar1 = Calendar.getInstance();
                long mTime = calendar1.getTimeInMillis();
                if (!MoreClickUtil.isFastClick(mTime)) {
                    return;
                } else {
                    ok();
                }
                // Returning here skips dealInputText, so confirm never triggers onKeyBoardClick.
                return;
            case ID_DOT:
                dot();
                break;
            case ID_PLUS:
                plus();
                break;
            case ID_MULTI:
                multi();
                break;
            case ID_MINUS:
                break;
            default:
                // Any other id is a digit key and the key's own label is appended, so a key with
                // id 4 labelled "7" types "7".
                inputNumber(((TextView) v).getText().toString());
                break;

        }
        this.dealInputText();
    }

    protected void dealInputText() {
        if (number != null) {
            inputString = number.toString();
            resultString = number.toString();
            if (listener != null) {
                listener.onKeyBoardClick(inputString, resultString);
            }
        }
    }

    protected void showInputText() {

    }

    /**
     * With "12" this leaves "1"; on an empty buffer nothing is removed and listener.cancel() is
     * called instead. deleteCharAt edits the builder in place and returns it.
     */
    protected void del() { // 删除
        if (number.length() > 0) {
            number = number.deleteCharAt(number.length() - 1);
        } else {
            if (listener != null) {
                listener.cancel();
            }
        }
    }

    /**
     * Passes resultString, not the builder: each non-confirm click refreshes it through
     * dealInputText, so typing "1", "2" and then confirm passes "12"; after reset it passes an
     * empty string.
     */
    protected void ok() { // 确定
        if (listener != null) {
            listener.ok(resultString);
        }
    }

    /**
     * An empty buffer becomes "0.", "12" becomes "12.", and "1.5" is left alone because it already
     * holds a dot. maxlength is not checked here, so with maxlength 2 the text "12" still grows to
     * "12.".
     */
    protected void dot() { // 点号
        String str = number.toString();
        if (str.length() == 0) {
            number.append("0.");
        } else {
            if (!str.contains("."))
                number.append(".");
        }

    }

    protected void addCommand(String command) {

    }

    protected void plus() { // 加号

    }

    protected void multi() { // 乘号

    }

    protected void inputNumber(String str) {

        if (str.equals("0")) {

        }

        // Appends only while the length is less than maxlength. With maxlength 6, a seventh digit
        // is dropped.
        if (number.length() < maxlength)
            number.append(str);

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean state;
        // getAction() is compared unmasked, so every action other than ACTION_UP or
        // ACTION_OUTSIDE, including ACTION_DOWN, ACTION_MOVE and ACTION_CANCEL, selects the
        // pressed colours.
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_UP:
                state = false;
                break;
            default:
                state = true;
                break;
        }
        this.setKeyState((TextView) v, state);
        // Returning false leaves the event unconsumed, so the view's own handling still delivers
        // onClick.
        return false;
    }
}
