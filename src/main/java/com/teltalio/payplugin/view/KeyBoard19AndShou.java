/*
 * The same keypad as KeyBoard, as a separate LinearLayout with its own listener interface:
 * construction sizes keyWordViews and calls the empty generateView and setContent hooks, keys from
 * getTextView route clicks to onClick and touches to onTouch, and dealInputText reports the buffer
 * after each non-confirm key. It differs in that confirm calls ok() at once with no click-time
 * check, the multiply key face reads "X", and a private getFloat helper parses a string into a
 * Float.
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

import com.teltalio.util.StringUtil;

public class KeyBoard19AndShou extends LinearLayout implements View.OnClickListener, View.OnTouchListener {

    /**
     * A separate type from KeyBoard.KeyBoradListener despite having the same methods, so a
     * listener written for one cannot be passed to the other.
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
     * Pairs swapped by setKeyState on touch: delete and confirm change only their background, and
     * other keys also swap their text colour.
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
     * onClick matches on these six ids; a key with any other id is handled as a digit key through
     * its label.
     */
    protected static final int ID_DEL = 0xFFF001;

    protected static final int ID_OK = 0xFFF002;

    protected static final int ID_PLUS = 0xFFF003;

    protected static final int ID_MINUS = 0xFFF004;

    protected static final int ID_MULTI = 0xFFF005;

    protected static final int ID_DOT = 0xFFF006;

    /**
     * The default Integer.MAX_VALUE leaves input unbounded until setMaxlength is called; only
     * inputNumber enforces the limit.
     */
    private int maxlength = Integer.MAX_VALUE;

    public KeyBoard19AndShou(Context con) {
        super(con);
        init();
    }

    public KeyBoard19AndShou(Context con, AttributeSet attrs) {
        super(con, attrs);
        init();
    }

    /**
     * keyWordViews must be allocated before generateView fills it, and setContent comes last
     * because it labels those views. Both hooks run during the constructor, before any subclass
     * field initialisers.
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
     * Empties the buffer and both strings without a listener callback.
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
        // Weight 1 with MATCH_PARENT splits a row evenly among its keys when the row's weight sum
        // equals the key count.
        LayoutParams mTextViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mTextViewParams.weight = 1;
        mTextViewParams.setMargins(4, 4, 4, 4);
        tv.setLayoutParams(mTextViewParams);
        tv.setTextSize(18);
        tv.setTextColor(COLOR_KEY_NORMAL);
        tv.setBackgroundColor(COLOR_KEYBACK_NORMAL);
        tv.getPaint().setFakeBoldText(true);
        // As in KeyBoard, the multiply key also gets a click listener here, so multi() is
        // reached.
        tv.setOnClickListener(this);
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
        // Labels the multiply key "X"; a key with ID_MULTI is dispatched by id, so this label
        // never reaches inputNumber.
        tv.setText("X");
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
            // Confirm calls ok() on every click, with no time check, then returns before
            // dealInputText, so no onKeyBoardClick follows it.
            case ID_OK:
                ok();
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
            // Minus changes nothing, but dealInputText still runs and re-sends the same text to
            // the listener.
            case ID_MINUS:
            	break;
            default:
                // The key's label decides what is typed: a digit key whose label is "3" appends
                // "3" whatever its id.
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
     * "45" becomes "4"; pressing delete on an empty buffer calls listener.cancel() instead of
     * removing anything.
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
     * Sends resultString, which dealInputText refreshed on the previous key, so typing "9", "."
     * and then confirm passes "9.".
     */
    protected void ok() { // 确定
        if (listener != null) {
            listener.ok(resultString);
        }
    }

    /**
     * "" becomes "0.", "7" becomes "7.", and "7.5" stays as it is; this path does not check
     * maxlength.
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
    	// Appends while the length is less than maxlength. With maxlength 4, "1234" stays
    	// unchanged.
    	if (number.length() < maxlength)
    		number.append(str);

    }

    /**
     * Returns 0.0 when StringUtil.isEmpty reports the string empty, otherwise Float.parseFloat's
     * value: "12." gives 12.0 and "0." gives 0.0. Text that parseFloat cannot read throws
     * NumberFormatException, which this method does not catch.
     */
    private Float getFloat(String str) {
        Float f = 0.0f;
        if (!StringUtil.isEmpty(str))
            f = Float.parseFloat(str);
        return f;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean state;
        // Only ACTION_UP and ACTION_OUTSIDE restore the normal colours; any other unmasked action
        // value, such as ACTION_DOWN or ACTION_MOVE, shows the pressed colours.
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
        // Returning false lets the key's own click handling go on to call onClick.
        return false;
    }
}
