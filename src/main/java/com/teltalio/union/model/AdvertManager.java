/*
 * Turns a flat JSON list of advert entries into list-view rows and builds each row's views on
 * demand. Consecutive entries whose key types share a family (0001–0004, 0006–0008 or 0010–0012)
 * merge into one multi-slot row, and other keys fill a row alone. getType decides how many entries
 * each row takes, and getItemCount, getViewType and getItem each walk the list with it from the
 * start. getItemView lays out the chosen row in pixel sizes scaled from the screen width, and sets
 * currentKey before each putBaseAdsView call, which reads it to pick a Picture_Address format for
 * the image URL. Taps on a single image or a slideshow page both end in itemClick, which opens a
 * page chosen by the advert's type.
 */
package com.teltalio.union.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.teltalio.model.mall.ADKey;
import com.teltalio.model.mall.ADKeyItem;
import com.teltalio.union.Shopping.ADDetailsWebView;
import com.teltalio.union.Shopping.product.ProductDetailActivity;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.gszf.R;
import com.teltalio.union.ui.AdvertNotSettingActivity;
import com.teltalio.union.ui.customer.CustomerInfoActivity;
import com.teltalio.union.util.Picture_Address;
import com.teltalio.union.view.SlideMarketADView;
import com.teltalio.util.ImageUtils;
import com.teltalio.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Also serves as the slideshow's page-click callback, so taps inside a slideshow and on a single
 * ImageView share itemClick.
 */
public class AdvertManager extends ListViewDataModel implements SlideMarketADView.ViewPagerItemClick {

    /**
     * Key of the slot being built. getItemView sets it before each putBaseAdsView call, whose URL
     * switch reads it, so it must be non-null by then; a switch on a null String throws
     * NullPointerException.
     */
    String currentKey;
    /**
     * All parsed entries in arrival order. Rows are not stored; they are recomputed from this list
     * on each lookup.
     */
    private List<ADKeyItem> datas = null;

    /**
     * One listener shared by every single-image view; it reads the ADKey that putBaseAdsView
     * stored as the view's tag. A placeholder with no advert has no tag, so the click passes null
     * and itemClick opens the not-set screen.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            itemClick((ADKey) v.getTag());
        }
    };

    public AdvertManager(Context mContext, String photoPath, JSONArray jsonArray) {
        super(mContext, photoPath, jsonArray);
        datas = ADKeyItem.onParse(jsonArray);
        // A null result from onParse becomes an empty list, so the row walks can call datas.size()
        // without a null check.
        if (datas == null)
            datas = new ArrayList<ADKeyItem>();
    }

    /**
     * Appends newly parsed entries, then clears and rebuilds the cached row count and type list.
     * Rows are recomputed over the whole list, so new entries can join the last row when their
     * keys share its family. Returns true on every path.
     */
    @Override
    public boolean appendData(JSONArray jsonArray) {
        List<ADKeyItem> temp = ADKeyItem.onParse(jsonArray);
        if (datas == null)
            datas = temp;
        else {
            // Nothing parsed means nothing changed, so the caches stay valid and are not cleared.
            if (temp == null)
                return true;
            datas.addAll(temp);
        }
        // -1 and null mark the caches as stale; the two calls that follow refill them at once.
        itemCount = -1;
        types = null;
        getItemCount();
        getViewTypes();
        return true;
    }

    /**
     * Maximum number of consecutive entries a row starting with this key may take. Within a family
     * the value counts the family keys from this one to the last, e.g. 0001 gives four (0001–0004)
     * and 0007 gives two (0007, 0008). Stand-alone keys give 1, and unknown keys give 0, which
     * getType turns into type -1. The key must not be null, as equals is called on it.
     */
    private int getAdItemLen(String key) {
        int ret = 0;
        if (key.equals("0000")) {
            ret = 1;//Base ads
        } else if (key.equals("0001")) {
            ret = 4;
        } else if (key.equals("0002")) {
            ret = 3;
        } else if (key.equals("0003")) {
            ret = 2;
        } else if (key.equals("0004") || key.equals("0005")) {
            ret = 1;
        } else if (key.equals("0006")) {
            ret = 3;
        } else if (key.equals("0007")) {
            ret = 2;
        } else if (key.equals("0008") || key.equals("0009")) {
            ret = 1;
        } else if (key.equals("0010")) {
            ret = 3;
        } else if (key.equals("0011")) {
            ret = 2;
        } else if (key.equals("0012")) {
            ret = 1;
        }
        return ret;
    }

    /**
     * True when both keys fall in the same family. Order within the family is not checked, so a
     * 0002 followed by a 0001 still joins one row. Keys outside the three families, such as 0000,
     * 0005 and 0009, never match, not even themselves.
     */
    private boolean isItem(String dstKey, String srcKey) {
        if (((dstKey.equals("0001") || dstKey.equals("0002") || dstKey.equals("0003") || dstKey.equals("0004")) && (srcKey.equals("0001") || srcKey.equals("0002") || srcKey.equals("0003") || srcKey.equals("0004"))) ||
                ((dstKey.equals("0006") || dstKey.equals("0007") || dstKey.equals("0008")) && (srcKey.equals("0006") || srcKey.equals("0007") || srcKey.equals("0008"))) ||
                ((dstKey.equals("0010") || dstKey.equals("0011") || dstKey.equals("0012")) && (srcKey.equals("0010") || srcKey.equals("0011") || srcKey.equals("0012")))) {
            return true;
        } else
            return false;
    }

    /**
     * Returns {view type, entries consumed} for the row starting at index. Example: for keys
     * [0001, 0002, 0005] at index 0, len is 4, but the loop accepts 0001 and 0002 and stops at
     * 0005. The row takes 2 entries and the next row starts at 0005. An unknown key gives {-1, 0},
     * and callers then step past that single entry.
     */
    private int[] getType(List<ADKeyItem> ads, int index) {
        int result[];
        ADKeyItem adKeyItem = ads.get(index);
        String key = adKeyItem.getADKeyType();
        int len = getAdItemLen(key);
        int indexTemp = 0;
        if (len == 0) {
            result = new int[]{-1, indexTemp};
        } else if (len == 1) {
            result = new int[]{getType(key), len};
        } else {
            // The second bound stops at the list's end, so a family run cut short by the end takes
            // only what is left. The first entry always passes isItem with itself, so a multi-slot
            // key consumes at least one entry.
            for (int i = 0; i < len && i < ads.size() - index; i++) {
                ADKeyItem item = ads.get(index + i);
                boolean isItem = isItem(key, item.getADKeyType());
                if (!isItem)
                    break;
                indexTemp++;
            }
            result = new int[]{getType(key), indexTemp};
        }
        return result;
    }

    /**
     * Builds a 1-pixel light-grey divider: 1 wide and len tall when isV is set, otherwise len wide
     * and 1 tall. Callers cast the RelativeLayout params set here and add their placement rules to
     * them.
     */
    private View getLineView(boolean isV, int len) {
        View line = new View(mContext);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(isV ? 1 : len, !isV ? 1 : len);
        line.setBackgroundColor(Color.rgb(220, 220, 220));
        line.setLayoutParams(param);
        return line;
    }

    /**
     * Picks the widget for one advert slot. With no adverts or one advert it returns a FIT_XY
     * ImageView; with two or more it returns an inflated slideshow layout. putBaseAdsView then
     * tells the two apart with instanceof.
     */
    private View getBaseAdsView(ADKeyItem ads) {
        View view;
        if (ads == null || ads.getAdkeys() == null || ads.getAdkeys().size() <= 1) {
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setOnClickListener(onClickListener);
            view = imageView;
        } else {
            View convertView = mInflater.inflate(R.layout.market_content_item_ad_slide, null);
            SlideMarketADView mSlideMarketADView = (SlideMarketADView) convertView.findViewById(R.id.slideshowView);
            // Page taps in the slideshow are routed to this class's itemClick.
            mSlideMarketADView.setItemClick(this);
            view = convertView;
        }
        return view;
    }

    /**
     * Uses the generic placeholder: the chain ends in the four-argument form with -1 and an empty
     * key, which resolves to default_ads.
     */
    private void putBaseAdsView(ADKeyItem ads, View view) {
        putBaseAdsView(ads, view, -1);
    }

    private void putBaseAdsView(ADKeyItem ads, View view, int defaultId) {
        putBaseAdsView(ads, view, -1, "");
    }

    /**
     * Fills one slot. A placeholder drawable is chosen first. A defaultId other than -1 is kept;
     * otherwise the slot key maps to its own drawable, and an empty or unknown key maps to
     * default_ads. With no adverts only the placeholder shows. With an ImageView, the first
     * advert's image loads over the placeholder and the advert becomes the tag for the click
     * listener. A slideshow view gets the whole advert list instead.
     */
    private void putBaseAdsView(ADKeyItem ads, View view, int defaultId, String keyID) {

        if(!StringUtil.isEmpty(keyID)) {

            if (defaultId == -1) {
                if (keyID.equals("0001")) {
                    defaultId = R.drawable.left1;
                } else if (keyID.equals("0002")) {
                    defaultId = R.drawable.righttop;
                } else if (keyID.equals("0003")) {
                    defaultId = R.drawable.rightbottom1;
                } else if (keyID.equals("0004")) {
                    defaultId = R.drawable.rightbottom2;
                } else if (keyID.equals("0005")) {
                    defaultId = R.drawable.redstringpemain;
                } else if (keyID.equals("0006")) {
                    defaultId = R.drawable.ad_market_6;
                } else if (keyID.equals("0007")) {
                    defaultId = R.drawable.ad_market_7;
                } else if (keyID.equals("0008")) {
                    defaultId = R.drawable.ad_market_8;
                } else if (keyID.equals("0009")) {
                    defaultId = R.drawable.ad_market_10;
                } else if (keyID.equals("0010")) {
                    defaultId = R.drawable.ad_market_10;
                } else if (keyID.equals("0011")) {
                    defaultId = R.drawable.ad_market_11;
                } else if (keyID.equals("0012")) {
                    defaultId = R.drawable.ad_market_12;
                } else {
                    defaultId = R.drawable.default_ads;
                }
            }
        }else{
            if(defaultId == -1){
                defaultId = R.drawable.default_ads;
            }
        }

        // View must come from getBaseAdsView for the same ads. With no adverts it is cast to
        // ImageView without a check, and that holds only because getBaseAdsView returns an
        // ImageView for fewer than two adverts.
        if (ads == null || ads.getAdkeys() == null || ads.getAdkeys().size() <= 0 || (view instanceof ImageView)) {
            ((ImageView) view).setImageResource(defaultId);
            if (ads != null && ads.getAdkeys() != null && ads.getAdkeys().size() > 0) {
                ADKey mADKey = ads.getAdkeys().get(0);
                // The URL is the shared photoPath prefix plus the advert's image name, then
                // reshaped by Picture_Address for the current slot. Keys with no case below, such
                // as 0000, keep the plain URL.
                String url = photoPath + mADKey.getADImage();
                Log.i("asss", "as="+currentKey);
                Log.i("asss", "defaultId="+defaultId);
                // Reads the field, not keyID, so callers must set currentKey to the slot's key
                // first; getItemView does so before each slot.
                switch (currentKey) {
                    case "0001":
                        url = Picture_Address.Get_Format(url,Picture_Address.Advertising_Picture_001,url);
                        Log.i("aasa", "0001="+url);
                        break;
                    case "0002":
                        url = Picture_Address.Get_Format(url,Picture_Address.Advertising_Picture_002,url);
                        Log.i("aasa", "0002="+url);
                        break;
                    case "0003":
                        url = Picture_Address.Get_Format(url,Picture_Address.Advertising_Picture_003,url);
                        Log.i("aasa", "0003="+url);
                        break;
                    case "0004":
                        url = Picture_Address.Get_Format(url,Picture_Address.Advertising_Picture_004,url);
                        Log.i("aasa", "0004="+url);
                        break;
                    case "0005":
                        url = Picture_Address.Get_Format(url,Picture_Address.Advertising_Picture_005,url);
                        Log.i("aasa", "0005="+url);
                        break;
                    case "0006":
                        url = Picture_Address.Get_Format(url,Picture_Address.Advertising_Picture_006,url);
                        Log.i("aasa", "0006="+url);
                        break;
                    case "0007":
                        url = Picture_Address.Get_Format(url,Picture_Address.Advertising_Picture_007,url);
                        Log.i("aasa", "0007="+url);
                        break;
                    case "0008":
                        url = Picture_Address.Get_Format(url,Picture_Address.Advertising_Picture_008,url);
                        Log.i("aasa", "0008="+url);
                        break;
                    case "0009":
                        url = Picture_Address.Get_Format(url,Picture_Address.Advertising_Picture_009,url);
                        Log.i("aasa", "0009="+url);
                        break;
                    case "0010":
                        url = Picture_Address.Get_Format(url,Picture_Address.Advertising_Picture_010,url);
                        Log.i("aasa", "0010="+url);
                        break;
                    case "0011":
                        url = Picture_Address.Get_Format(url,Picture_Address.Advertising_Picture_011,url);
                        Log.i("aasa", "0011="+url);
                        break;
                    case "0012":
                        url = Picture_Address.Get_Format(url,Picture_Address.Advertising_Picture_012,url);
                        Log.i("aasa", "00012="+url);
                        break;

                }
                ImageUtils.getInstace(mContext).display(((ImageView) view), url, defaultId,defaultId);
                // Set only when an advert exists, so a tap on a placeholder passes null to
                // itemClick.
                view.setTag(mADKey);
            }
        } else {
            // Two or more adverts: the slideshow receives the whole list, 0 and photoPath, and its
            // clicks reach itemClick through setItemClick.
            SlideMarketADView mSlideMarketADView = (SlideMarketADView) view.findViewById(R.id.slideshowView);
            mSlideMarketADView.setImageUris(ads.getAdkeys(), 0, photoPath);
        }
    }

    /**
     * Lists each distinct view type once, in order of first appearance among rows, and caches the
     * list in types until appendData clears it. Rows of key 0000, 0001 and 0000 again add the type
     * of 0000 only once.
     */
    @Override
    public List<Integer> getViewTypes() {
        if (types != null)
            return types;
        types = new ArrayList<Integer>();
        for (int i = 0; i < datas.size(); ) {
            int[] result = getType(datas, i);
            // The index moves forward by the whole row, whether or not its type was already seen.
            if (result[0] != -1) {
                if (!types.contains(result[0]))
                    types.add(result[0]);
                i += result[1];
            } else
                i++;
        }
        return types;
    }

    /**
     * Walks rows from the start, skipping unknown entries, until it reaches the pos-th row, and
     * returns that row's type. A pos at or past the row count returns -1. Every call pays a scan
     * up to pos, since row boundaries are not cached.
     */
    @Override
    public int getViewType(int pos) {
        int ret = -1;
        int index = 0;
        for (int i = 0; i < datas.size(); ) {
            int[] result = getType(datas, i);
            if (result[0] == -1) {
                i++;
                continue;
            }
            if (index == pos) {
                ret = result[0];
                break;
            }
            i += result[1];
            index++;
        }
        return ret;
    }

    /**
     * Builds a fresh view for the row at pos on every call. The key from getTypeKey selects one of
     * six layouts: full-width single images for 0000 and 0005, a padded single image for 0009, and
     * a composite layout for each of the three families. An unknown type, an empty key, a missing
     * item or any other key returns null.
     */
    @Override
    public View getItemView(int pos) {
        View view = null;
        int type = getViewType(pos);
        String key = getTypeKey(type);
        // Set here for the single-image rows; the composite branches overwrite it for each slot.
        currentKey = key;

        if (type == -1) {
            return null;
        } else if (TextUtils.isEmpty(key)) {
            return null;
        } else if (key.equals("0000")) {
            Object object = getItem(pos);
            if (object == null) {
                return null;
            }else{
                view = getBaseAdsView((ADKeyItem) object);
            }

            view.getLayoutParams();
            AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 400);
            // Height keeps a 750:400 design ratio to the screen width; a 1080 px screen gives 400
            // * 1080 / 750 = 576 px. Integer division truncates any fraction.
            param.height = 400 * UnionApplication.SCREEN_WIDTH / 750;
            Log.i("aass", "UnionApplication.SCREEN_WIDTH="+UnionApplication.SCREEN_WIDTH);
            view.setLayoutParams(param);
            // The two-argument form gives this row the default_ads placeholder.
            putBaseAdsView((ADKeyItem) object, view);
        } else if (key.equals("0001") || key.equals("0002") || key.equals("0003") || key.equals("0004")) {
            Object object = getItem(pos);
            if (object == null) {
                return null;
            }
            // On a 1080 px screen, height = 1080 * 320 / 828 = 417 and padding = 20 * 1080 / 750 =
            // 28. The row is then 445 px tall, with a 28 px top gap and 417 px for the slots.
            RelativeLayout item = new RelativeLayout(mContext);
            int len = UnionApplication.SCREEN_WIDTH;
            int designHeight = 320;
            int designWidth = 828;
            //实际广告所占的像素
            int height = len * designHeight / designWidth;
            int padding = 20 * UnionApplication.SCREEN_WIDTH / 750;
            AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height + padding);
            item.setLayoutParams(param);
            item.setPadding(0, padding, 0, 0);
            item.setBackgroundColor(0x00000000);
            // a grouped item (map) is copied; a single ADKeyItem is keyed by its own type
            Map<String, ADKeyItem> mADKeyItem = new HashMap<String, ADKeyItem>();
            // A row of one entry from this family arrives as a bare ADKeyItem, not as a map. It
            // then fills its own slot, and the other slots stay on their placeholders.
            if (object instanceof HashMap) {
                mADKeyItem.putAll((HashMap<String, ADKeyItem>) object);
            } else if (object instanceof ADKeyItem) {
                mADKeyItem.put(((ADKeyItem) object).getADKeyType(), (ADKeyItem) object);
            }
            String key0001 = "0001";
            // Reset before each slot so putBaseAdsView formats this slot's URL by the slot's own
            // key.
            currentKey = key0001;
            ADKeyItem ai0001 = null;
            if (mADKeyItem.containsKey(key0001)) {
                ai0001 = mADKeyItem.get(key0001);
            }
            View item0001 = GenerateZHAdKeyItemView(ai0001);
            item0001.setBackground(mContext.getResources().getDrawable(R.drawable.left1));
            RelativeLayout.LayoutParams param0001 = (RelativeLayout.LayoutParams) item0001.getLayoutParams();
            // Ids 1–4 and 11, 22, 33 need to be unique only within this RelativeLayout, since its
            // rules resolve against its own children; other rows reuse the same numbers.
            item0001.setId(1);
            // The left slot takes 440 of 828 design units, 573 px at 1080. It fills the height
            // inside the padding through the MATCH_PARENT params set by GenerateZHAdKeyItemView.
            param0001.width = len * 440 / 828;
            item.addView(item0001);
            putBaseAdsView(ai0001, item0001, -1, key0001);

            // This vertical divider is as tall as the whole row, padding included (445 px in the
            // example), and sits right of slot 1.
            View line0001 = getLineView(true, param.height);
            RelativeLayout.LayoutParams param0001_line = (RelativeLayout.LayoutParams) line0001.getLayoutParams();
            param0001_line.addRule(RelativeLayout.RIGHT_OF, 1);
            line0001.setLayoutParams(param0001_line);
            line0001.setId(11);
            item.addView(line0001);

            String key0002 = "0002";
            currentKey = key0002;
            ADKeyItem ai0002 = null;
            if (mADKeyItem.containsKey(key0002)) {
                ai0002 = mADKeyItem.get(key0002);
            }
            View item0002 = GenerateZHAdKeyItemView(ai0002);
            RelativeLayout.LayoutParams param0002 = (RelativeLayout.LayoutParams) item0002.getLayoutParams();
            param0002.addRule(RelativeLayout.ALIGN_TOP, 11);
            param0002.addRule(RelativeLayout.RIGHT_OF, 11);
            item0002.setBackgroundColor(Color.GREEN);
            item0002.setBackground(mContext.getResources().getDrawable(R.drawable.righttop));
            item0002.setId(2);
            // The upper-right slot is the screen width minus the left slot, 1080 - 573 = 507 px,
            // and 128/320 of the slot height, 417 * 128 / 320 = 166 px.
            param0002.width = len - param0001.width;
            param0002.height = height * 128 / 320;
            item.addView(item0002);
            putBaseAdsView(ai0002, item0002, -1, key0002);


            View line0002 = getLineView(false, param0002.width);
            RelativeLayout.LayoutParams param0002_line = (RelativeLayout.LayoutParams) line0002.getLayoutParams();
            param0002_line.addRule(RelativeLayout.BELOW, 2);
            param0002_line.addRule(RelativeLayout.ALIGN_LEFT, 2);


            line0002.setLayoutParams(param0002_line);
            line0002.setId(22);
            item.addView(line0002);


            String key0003 = "0003";
            currentKey = key0003;
            ADKeyItem ai0003 = null;
            if (mADKeyItem.containsKey(key0003)) {
                ai0003 = mADKeyItem.get(key0003);
            }
            View item0003 = GenerateZHAdKeyItemView(ai0003);
            RelativeLayout.LayoutParams param0003 = (RelativeLayout.LayoutParams) item0003.getLayoutParams();
            param0003.addRule(RelativeLayout.BELOW, 22);
            param0003.addRule(RelativeLayout.ALIGN_LEFT, 2);
            item0003.setBackground(mContext.getResources().getDrawable(R.drawable.rightbottom1));
            item0003.setId(3);
            // The two lower-right slots each get half of 507, which is 253 px, and the height left
            // under the upper slot, 417 - 166 = 251 px.
            param0003.width = param0002.width / 2;
            param0003.height = height - param0002.height;
            item.addView(item0003);
            putBaseAdsView(ai0003, item0003, -1, key0003);


            View line0003 = getLineView(true, param0003.width);
            RelativeLayout.LayoutParams param0003_line = (RelativeLayout.LayoutParams) line0003.getLayoutParams();
            param0003_line.addRule(RelativeLayout.RIGHT_OF, 3);
            param0003_line.addRule(RelativeLayout.ALIGN_TOP, 3);

            line0003.setLayoutParams(param0003_line);
            line0003.setId(33);
            item.addView(line0003);

            String key0004 = "0004";
            currentKey = key0004;
            ADKeyItem ai0004 = null;
            if (mADKeyItem.containsKey(key0004)) {
                ai0004 = mADKeyItem.get(key0004);
            }
            View item0004 = GenerateZHAdKeyItemView(ai0004);
            RelativeLayout.LayoutParams param0004 = (RelativeLayout.LayoutParams) item0004.getLayoutParams();
            param0004.addRule(RelativeLayout.ALIGN_TOP, 3);
            param0004.addRule(RelativeLayout.RIGHT_OF, 33);
            item0004.setBackground(mContext.getResources().getDrawable(R.drawable.rightbottom2));
            item0004.setId(4);
            param0004.width = param0002.width / 2;
            param0004.height = height - param0002.height;
            item.addView(item0004);
            putBaseAdsView(ai0004, item0004, -1, key0004);

            return item;
        } else if (key.equals("0005")) {
            Object object = getItem(pos);
            currentKey = "0005";
            if (object == null) {
                return null;
            }
            view = getBaseAdsView((ADKeyItem) object);
            AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 400);
            param.height = 400 * UnionApplication.SCREEN_WIDTH / 750;
            view.setLayoutParams(param);
            // Passes its placeholder explicitly, so the key mapping is bypassed; the height uses
            // the same 750:400 ratio as 0000.
            putBaseAdsView((ADKeyItem) object, view, R.drawable.redstringpemain, "0005");
        } else if (key.equals("0006") || key.equals("0007") || key.equals("0008")) {
            Object object = getItem(pos);
            if (object == null) {
                return null;
            }
            RelativeLayout item = new RelativeLayout(mContext);
            int len = UnionApplication.SCREEN_WIDTH;
            int designHeight = 280;
            int designWidth = 750;
            //实际广告所占的像素
            int height = len * designHeight / designWidth;
            // The same slot idea with no top padding; on a 1080 px screen the row is 1080 * 280 /
            // 750 = 403 px tall.
            AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
            item.setLayoutParams(param);
            item.setPadding(0, 0, 0, 0);
            item.setBackgroundColor(0x00000000);
            // A grouped row's map is used directly rather than copied; getItem builds a new map on
            // each call.
            Map<String, ADKeyItem> mADKeyItem;
            if (object instanceof ADKeyItem) {
                mADKeyItem = new HashMap<String, ADKeyItem>();
                mADKeyItem.put(((ADKeyItem) object).getADKeyType(), (ADKeyItem) object);
            } else {
                mADKeyItem = (Map<String, ADKeyItem>) object;
            }

            String key0006 = "0006";
            currentKey = key0006;
            ADKeyItem ai0006 = null;
            if (mADKeyItem.containsKey(key0006)) {
                ai0006 = mADKeyItem.get(key0006);
            }
            View item0006 = GenerateZHAdKeyItemView(ai0006);
            item0006.setBackground(mContext.getResources().getDrawable(R.drawable.left1));
            RelativeLayout.LayoutParams param0006 = (RelativeLayout.LayoutParams) item0006.getLayoutParams();
            item0006.setId(1);
            // The left slot takes half the width (540 px at 1080) and the full height. The right
            // column stacks 0007 over 0008, each 540 by 403 / 2 = 201 px, with a horizontal
            // divider between them.
            param0006.width = len / 2;
            item.addView(item0006);
            putBaseAdsView(ai0006, item0006, -1, key0006);

            View line0006 = getLineView(true, param.height);
            RelativeLayout.LayoutParams param0006_line = (RelativeLayout.LayoutParams) line0006.getLayoutParams();
            param0006_line.addRule(RelativeLayout.RIGHT_OF, 1);
            line0006.setLayoutParams(param0006_line);
            line0006.setId(11);
            item.addView(line0006);

            String key0007 = "0007";
            currentKey = key0007;
            ADKeyItem ai0007 = null;
            if (mADKeyItem.containsKey(key0007)) {
                ai0007 = mADKeyItem.get(key0007);
            }
            View item0007 = GenerateZHAdKeyItemView(ai0007);
            RelativeLayout.LayoutParams param0007 = (RelativeLayout.LayoutParams) item0007.getLayoutParams();
            param0007.addRule(RelativeLayout.RIGHT_OF, 11);
            param0007.addRule(RelativeLayout.ALIGN_TOP, 11);
            item0007.setBackgroundColor(Color.GREEN);
            item0007.setBackground(mContext.getResources().getDrawable(R.drawable.righttop));
            item0007.setId(2);
            param0007.width = len / 2;
            param0007.height = height / 2;
            item.addView(item0007);
            putBaseAdsView(ai0007, item0007, -1, key0007);

            View line0007 = getLineView(false, param0007.width);
            RelativeLayout.LayoutParams param0007_line = (RelativeLayout.LayoutParams) line0007.getLayoutParams();
            param0007_line.addRule(RelativeLayout.RIGHT_OF, 11);
            param0007_line.addRule(RelativeLayout.BELOW, 2);
            param0007_line.addRule(RelativeLayout.ALIGN_LEFT, 2);
            line0007.setLayoutParams(param0007_line);
            line0007.setId(22);
            item.addView(line0007);


            String key0008 = "0008";
            currentKey = key0008;
            ADKeyItem ai0008 = null;
            if (mADKeyItem.containsKey(key0008)) {
                ai0008 = mADKeyItem.get(key0008);
            }
            View item0008 = GenerateZHAdKeyItemView(ai0008);
            RelativeLayout.LayoutParams param0008 = (RelativeLayout.LayoutParams) item0008.getLayoutParams();
            param0008.addRule(RelativeLayout.ALIGN_LEFT, 22);
            param0008.addRule(RelativeLayout.BELOW, 22);
            param0008.addRule(RelativeLayout.RIGHT_OF, 22);
            item0008.setBackground(mContext.getResources().getDrawable(R.drawable.rightbottom1));
            item0008.setId(3);
            param0008.width = len / 2;
            param0008.height = height / 2;
            item.addView(item0008);
            putBaseAdsView(ai0008, item0008, -1, key0008);
            view = item;
        } else if (key.equals("0009")) {
            currentKey = "0009";
            Object object = getItem(pos);
            if (object == null) {
                return null;
            }
            View item = getBaseAdsView((ADKeyItem) object);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 400);
            // The image is 210/750 of the screen width tall, 302 px at 1080. It sits in a
            // LinearLayout whose 28 px top padding makes the list row 330 px tall.
            param.height = 210 * UnionApplication.SCREEN_WIDTH / 750;

            item.setLayoutParams(param);
            AbsListView.LayoutParams outerParam = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 400);//设置View total HEIGHT
            int padding = 20 * UnionApplication.SCREEN_WIDTH / 750;
            outerParam.height = (param.height + padding);
            LinearLayout linearLayout = new LinearLayout(mContext);
            linearLayout.setBackgroundColor(0x00000000);
            linearLayout.addView(item);
            linearLayout.setPadding(0, padding, 0, 0);
            linearLayout.setLayoutParams(outerParam);
            // With currentKey 0009 and defaultId -1, the placeholder comes from the key mapping,
            // which gives ad_market_10.
            putBaseAdsView((ADKeyItem) object, item, -1, currentKey);
            view = linearLayout;
        } else if (key.equals("0010") || key.equals("0011") || key.equals("0012")) {
            Object object = getItem(pos);
            if (object == null) {
                return null;
            }

            // At 1080 px the slot height is 403 and the padding 28, so the row is 431 px. Each of
            // the three slots is 1080 / 3 = 360 px wide and 403 px tall, with a vertical divider
            // after the first and the second.
            RelativeLayout item = new RelativeLayout(mContext);
            int len = UnionApplication.SCREEN_WIDTH;
            int designHeight = 280;
            int designWidth = 750;
            //实际广告所占的像素
            int height = len * designHeight / designWidth;
            int padding = 20 * UnionApplication.SCREEN_WIDTH / 750;
            AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height + padding);//设置View total HEIGHT
            item.setLayoutParams(param);
            item.setPadding(0, padding, 0, 0);
            item.setBackgroundColor(0x00000000);
            Map<String, ADKeyItem> mADKeyItem;
            if (object instanceof ADKeyItem) {
                mADKeyItem = new HashMap<String, ADKeyItem>();
                mADKeyItem.put(((ADKeyItem) object).getADKeyType(), (ADKeyItem) object);
            } else {
                mADKeyItem = (Map<String, ADKeyItem>) object;
            }
            String key0010 = "0010";
            currentKey = key0010;
            ADKeyItem ai0010 = null;
            if (mADKeyItem.containsKey(key0010)) {
                ai0010 = mADKeyItem.get(key0010);
            }
            View item0010 = GenerateZHAdKeyItemView(ai0010);
            item0010.setBackground(mContext.getResources().getDrawable(R.drawable.left1));
            RelativeLayout.LayoutParams param0010 = (RelativeLayout.LayoutParams) item0010.getLayoutParams();
            item0010.setId(1);
            param0010.width = len / 3;
            item.addView(item0010);
            putBaseAdsView(ai0010, item0010, -1, key0010);

            View line0010 = getLineView(true, param.height);
            RelativeLayout.LayoutParams param0010_line = (RelativeLayout.LayoutParams) line0010.getLayoutParams();
            param0010_line.addRule(RelativeLayout.RIGHT_OF, 1);
            line0010.setLayoutParams(param0010_line);
            line0010.setId(11);
            item.addView(line0010);

            String key0011 = "0011";
            currentKey = key0011;
            ADKeyItem ai0011 = null;
            if (mADKeyItem.containsKey(key0011)) {
                ai0011 = mADKeyItem.get(key0011);
            }
            View item0011 = GenerateZHAdKeyItemView(ai0011);
            RelativeLayout.LayoutParams param0011 = (RelativeLayout.LayoutParams) item0011.getLayoutParams();
            param0011.addRule(RelativeLayout.RIGHT_OF, 11);
            item0011.setBackgroundColor(Color.GREEN);
            item0011.setBackground(mContext.getResources().getDrawable(R.drawable.righttop));
            item0011.setId(2);
            param0011.width = len / 3;
            param0011.height = height;
            item.addView(item0011);
            putBaseAdsView(ai0011, item0011, -1, key0011);


            View line0011 = getLineView(true, param0011.width);
            RelativeLayout.LayoutParams param0011_line = (RelativeLayout.LayoutParams) line0011.getLayoutParams();
            param0011_line.addRule(RelativeLayout.RIGHT_OF, 2);
            param0011_line.addRule(RelativeLayout.ALIGN_TOP, 2);


            line0011.setLayoutParams(param0011_line);
            line0011.setId(22);
            item.addView(line0011);


            String key0012 = "0012";
            currentKey = key0012;
            ADKeyItem ai0012 = null;
            if (mADKeyItem.containsKey(key0012)) {
                ai0012 = mADKeyItem.get(key0012);
            }
            View item0012 = GenerateZHAdKeyItemView(ai0012);
            RelativeLayout.LayoutParams param0012 = (RelativeLayout.LayoutParams) item0012.getLayoutParams();
            param0012.addRule(RelativeLayout.ALIGN_TOP, 22);
            param0012.addRule(RelativeLayout.RIGHT_OF, 22);
            item0012.setBackground(mContext.getResources().getDrawable(R.drawable.rightbottom1));
            item0012.setId(3);
            param0012.width = len / 3;
            param0012.height = height;
            item.addView(item0012);
            putBaseAdsView(ai0012, item0012, -1, key0012);


            view = item;

        }

        return view;
    }

    /**
     * Number of rows after grouping, cached in itemCount until appendData resets it to -1. Keys
     * [0000, 0001, 0002, 0003, 0004, 0005, 0006, 0008] give four rows: 0000, the four-entry 0001
     * group, 0005, and 0006 with 0008. Entries with unknown keys add no row.
     */
    @Override
    public int getItemCount() {
        if (itemCount != -1)
            return itemCount;
        int ret = 0;
        for (int i = 0; i < datas.size(); ) {
            int[] result = getType(datas, i);
            if (result[0] == -1) {
                i++;
                continue;
            }
            ret++;
            i += result[1];
        }
        itemCount = ret;
        return itemCount;
    }

    /**
     * Returns a row's data. A row that took one entry yields a bare ADKeyItem; a row that took
     * several yields a new HashMap from key type to entry, which the composite layouts read slot
     * by slot. Returns null when pos has no row.
     */
    @Override
    public Object getItem(int pos) {
        Object ret = null;
        int index = 0;
        for (int i = 0; i < datas.size(); ) {
            int[] result = getType(datas, i);
            if (result[0] == -1) {
                i++;
                continue;
            }

            //判断是否为pos所在位置
            if (index == pos) {
                int dLen = result[1];
                if (dLen == 0)
                    break;
                // A family key followed by a non-family entry also takes one entry, which is why
                // composite branches can receive a bare ADKeyItem.
                if (dLen == 1) {
                    ret = datas.get(i);
                    break;
                } else {
                    HashMap<String, ADKeyItem> map = new HashMap<String, ADKeyItem>();
                    for (int j = 0; j < dLen; j++) {
                        ADKeyItem item = datas.get(i + j);
                        // A repeated key keeps its first entry; later duplicates still count
                        // toward the row's length. For example, [0001, 0001, 0002] yields a
                        // two-entry map for a row that consumed three entries.
                        if (!map.containsKey(item.getADKeyType())) {
                            map.put(item.getADKeyType(), item);
                        }
                    }
                    ret = map;
                    break;
                }
            }
            i += result[1];
            index++;
        }
        return ret;
    }

    /**
     * Empty: getItemView already places images into every view it builds.
     */
    @Override
    public void fillData(View view, int pos) {

    }

    /**
     * Wraps getBaseAdsView with MATCH_PARENT RelativeLayout params, which the composite branches
     * cast back and then resize and place for each slot.
     */
    private View GenerateZHAdKeyItemView(ADKeyItem mADKeyItem) {
        View view = getBaseAdsView(mADKeyItem);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(param);
        return view;
    }

    /**
     * Dispatches an advert tap. A null advert, as from an untagged placeholder, opens the not-set
     * screen. Otherwise ADType 0 opens the product by PID, 1 opens the customer by CID, and 2
     * opens the web view at its URL. An empty ADType or any other number does nothing.
     */
    @Override
    public void itemClick(ADKey m) {
        if (m == null) {
            Intent intent = new Intent(mContext, AdvertNotSettingActivity.class);
            mContext.startActivity(intent);
        }else{
            int adType = -1;
            if(!TextUtils.isEmpty(m.getADType())){
                // Integer.valueOf throws NumberFormatException when ADType is not a whole number.
                adType = Integer.valueOf(m.getADType());
            }
            switch (adType) {
                case 0:
                    ProductDetailActivity.lanuch(mContext, m.getPID());
                    break;
                case 1:
                    CustomerInfoActivity.launch(mContext, m.getCID());
                    break;
                case 2://url
                    ADDetailsWebView.launch(mContext,m.getWebViewUrl());
                    break;
            }
        }
    }
}
