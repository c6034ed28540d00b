/*
 * A password keypad on KeyBoard's 4 × 3 grid whose ten digits appear in a fresh random order for
 * each instance. generateView builds the rows and assigns ids, then setContent labels the digit
 * cells from randomKeyNum; the base init calls them in that order. Digit keys keep their cell
 * index as id, but KeyBoard.onClick types a key's label, so the shuffled label is what enters the
 * buffer.
 */
package com.teltalio.payplugin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PasswdKeyBoard extends KeyBoard {

    public PasswdKeyBoard(Context con) {
        super(con);
    }

    public PasswdKeyBoard(Context con, AttributeSet attrs) {
        super(con, attrs);
    }

    @Override
    protected void setContent() {
        // keyIndex1 advances only on digit cells: 12 cells minus delete and confirm leaves 10,
        // which matches the ten shuffled digits.
        int keyIndex1 = 0;
        List<String> keyNums = randomKeyNum();
        for (int i = 0; i < keyWordViews.length; i++) {
            View view = keyWordViews[i];
            switch (view.getId()) {
                case ID_DEL:
                    setDeleteTextView((TextView) view);
                    break;
                case ID_OK:
                    setConfirmTextView((TextView) view);
                    break;
                default:
                    setKeyTextView((TextView) view, keyNums.get(keyIndex1++));
                    break;

            }
        }
    }

    // 生成0-9不重复的随机顺序
    private List<String> randomKeyNum() {
        List<String> keySet = new ArrayList<String>(10);
        Random random = new Random();
        // Draws until ten distinct digits are collected, discarding repeats; this takes about 29
        // draws on average.
        while (keySet.size() < 10) {
            String num = random.nextInt(10) + "";
            if (!keySet.contains(num)) {
                keySet.add(num);
            }
        }
        return keySet;
    }

    @Override
    protected void generateView() {
        int row = this.getRowCounts();
        int column = this.getColumnCounts();
        this.setWeightSum(row);
        for (int i = 0; i < row; i++) {
            LinearLayout mLinearLayout = new LinearLayout(getContext());
            LayoutParams mLinearLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            mLinearLayoutParams.weight = 1;
            mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
            mLinearLayout.setLayoutParams(mLinearLayoutParams);
            mLinearLayout.setWeightSum(column);
            for (int j = 0; j < column; j++) {
                int id = i * column + j;
                int tvID = id;
                // The cell index is row × 3 + column: (3,0) gives 9, the delete key, (3,2) gives
                // 11, the confirm key, and (3,1) keeps id 10 as a digit key.
                if (id == 9) {
                    tvID = ID_DEL;
                } else if (id == 11) {
                    tvID = ID_OK;
                }
                TextView tv = getTextView(tvID);
                keyWordViews[id] = tv;
                mLinearLayout.addView(tv);

            }

            this.addView(mLinearLayout);
        }

    }

    @Override
    protected void dealInputText() {
        if (number != null) {
            inputString = number.toString();
            resultString = number.toString();
            if (listener != null) {
                listener.onKeyBoardClick(inputString, resultString);
            }
        }
    }

    @Override
    protected void ok() {
        // Delegates to KeyBoard.ok; confirm still passes through the isFastClick check in
        // KeyBoard.onClick.
        super.ok();
    }

}
