/*
 * Turns a JSON feed into a list of section models and flattens them into one item list for a list
 * adapter. put and parse read the HasMore flag and the "List" array, turn each entry into a
 * HomeData, and createDataModel picks a model class by the entry's type. put replaces all content
 * when page is 1, while parse(JSONObject) only appends. The position-based methods walk the models
 * in order, subtracting each model's item count until the position falls inside one, then pass on
 * the local position. View types are kept distinct across models by giving each model class a
 * cached starting offset.
 */
package com.teltalio.union.model;

import android.content.Context;
import android.view.View;

import com.teltalio.union.permission.topview.TopView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商圈加载过滤类
 *
 */
public class UnionProcess {
    /**
     * put(List) clears existing content only while this is 1, so callers must set it before
     * handing over a page; nothing in this class changes it.
     */
    public int page = 1;
    /**
     * True only when the response's HasMore field equals 1; a missing field counts as 0 and gives
     * false.
     */
    public boolean hasMore = true;
    /**
     * Next free view-type offset; it grows by the view-type count of each model class seen for the
     * first time.
     */
    private int nowTypeIndex = 0;
    Context mContext;
    List<HomeData> mHomeDatas = null;
    List<ListViewDataModel> models = null;
    private TopView topView;
    /**
     * Maps a model class name to its view-type start offset; clear() does not empty it, so offsets
     * stay stable across reloads.
     */
    private Map<String, Integer> typeCaches = new HashMap<String, Integer>();

    public UnionProcess(Context context) {
        mHomeDatas = new ArrayList<HomeData>();
        models = new ArrayList<ListViewDataModel>();
        mContext = context;
    }

    /**
     * Offsets are handed out in first-seen order, keyed by class rather than instance. Example: an
     * AdvertManager with 2 view types seen first gets 0 and moves nowTypeIndex to 2, and a
     * PromotionCustomer seen next gets 2. The type count is taken from the first instance of each
     * class.
     */
    private int getTypeStartIndex(ListViewDataModel listViewDataModel) {
        String key = listViewDataModel.getClass().getName();
        int index;
        if (typeCaches.containsKey(key)) {
            index = typeCaches.get(key);
        } else {
            typeCaches.put(key, nowTypeIndex);
            index = nowTypeIndex;
            nowTypeIndex += listViewDataModel.getViewTypes().size();
        }
        return index;
    }

    /**
     * Only types 0, 2 and 3 produce a model; any other value returns null, and add skips it.
     * Function receives whatever topView is set at this moment, so setTopView must run before such
     * data arrives.
     */
    private ListViewDataModel createDataModel(HomeData data) {
        ListViewDataModel model = null;
        if (data.type == 0) {
            model = new AdvertManager(mContext, data.PhotoPath, data.jsonArray);// 加载轮播广告
        } else if (data.type == 2) {
            model = new PromotionCustomer(mContext, data.PhotoPath, data.jsonArray);// 推荐商户
        } else if (data.type == 3) {
            model = new Function(mContext, data.PhotoPath, data.jsonArray, topView);
        }

        return model;
    }

    /**
     * Leaves typeCaches, hasMore and page untouched.
     */
    void clear() {
        mHomeDatas.clear();
        models.clear();
    }

    public void put(List<HomeData> list) {
        if (page == 1)
            clear();
        add(list);
    }

    /**
     * hasMore is updated before the list is parsed; the list then replaces or extends the content
     * depending on page.
     */
    public void put(JSONObject jsonObject) {
        hasMore = jsonObject.optInt("HasMore", 0) == 1;
        JSONArray jsonArray = jsonObject.optJSONArray("List");
        List<HomeData> list = parse(jsonArray);
        put(list);// 一定要加在后面，因为上面会把models清空
    }

    public void setTopView(TopView topView) {
        this.topView = topView;
    }

    /**
     * A null or empty list does nothing. mHomeDatas keeps every entry, including those with no
     * model, so its indices need not match those of models.
     */
    public void add(List<HomeData> list) {
        if (null != list && list.size() > 0) {
            mHomeDatas.addAll(list);
            for (int i = 0; i < list.size(); i++) {
                ListViewDataModel model = createDataModel(list.get(i));
                if (model != null) {
                    models.add(model);
                }
            }
        }
    }

    /**
     * Unlike put(JSONObject), this always appends, whatever page is.
     */
    public void parse(JSONObject jsonObject) {
        hasMore = jsonObject.optInt("HasMore", 0) == 1;
        JSONArray jsonArray = jsonObject.optJSONArray("List");
        List<HomeData> list = parse(jsonArray);
        add(list);
    }

    /**
     * Returns null for a missing or empty array rather than an empty list; add treats both the
     * same.
     */
    List<HomeData> parse(JSONArray jsonArray) {
        if (jsonArray != null) {
            int s = jsonArray.length();
            if (s > 0) {
                List<HomeData> list = new ArrayList<>();
                for (int i = 0; i < s; i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    HomeData data = new HomeData(jsonObject);
                    list.add(data);
                }
                return list;
            }
        }
        return null;
    }

    /**
     * Returns 1 when there are no models. Otherwise it counts distinct offset-plus-type values.
     * Example: AdvertManager types [0,1] at offset 0 give 0 and 1, and PromotionCustomer type [0]
     * at offset 2 gives 2, for a total of 3. Calling getTypeStartIndex here also registers offsets
     * for new classes.
     */
    public int getViewTypeCount() {
        int size = 1;
        if (null != models && models.size() > 0) {
            List<Integer> types = new ArrayList<>();
            for (int i = 0; i < models.size(); i++) {
                ListViewDataModel dataModel = models.get(i);
                List<Integer> typeList = dataModel.getViewTypes();
                for (int j = 0; j < typeList.size(); j++) {
                    int index = getTypeStartIndex(dataModel) + typeList.get(j);
                    if (!types.contains(index))
                        types.add(index);

                }
            }
            size = types.size();
        }
        return size;
    }

    /**
     * Sum of each model's own item count; this is the length of the flattened list.
     */
    public int getItemCount() {
        int count = 0;
        if (null != models && models.size() > 0) {
            for (int i = 0; i < models.size(); i++) {
                ListViewDataModel dataModel = models.get(i);
                count += dataModel.getItemCount();
            }
        }
        return count;
    }

    /**
     * Example: with models of 1 and 4 items, index 3 fails the first (3 >= 1, pos becomes 2) and
     * lands on item 2 of the second. An index past the end returns null.
     */
    public View getView(int index) {
        View view = null;
        if (null != models && models.size() > 0) {
            int pos = index;
            for (int i = 0; i < models.size(); i++) {
                ListViewDataModel dataModel = models.get(i);
                int size = dataModel.getItemCount();
                if (pos >= size) {
                    pos = pos - size;
                } else {
                    view = dataModel.getItemView(pos);
                    break;
                }
            }
        }
        return view;
    }

    /**
     * Same position walk as getView; it returns null past the end.
     */
    public Object getItem(int index) {
        Object item = null;
        if (null != models && models.size() > 0) {
            int pos = index;
            for (int i = 0; i < models.size(); i++) {
                ListViewDataModel dataModel = models.get(i);
                int size = dataModel.getItemCount();
                if (pos >= size) {
                    pos = pos - size;
                } else {
                    item = dataModel.getItem(pos);
                    break;
                }
            }
        }
        return item;
    }

    /**
     * Adds the model's class offset so the result matches the values counted in getViewTypeCount;
     * it returns -1 when the index is out of range.
     */
    public int getViewType(int index) {
        int type = -1;
        if (null != models && models.size() > 0) {
            int pos = index;
            for (int i = 0; i < models.size(); i++) {
                ListViewDataModel dataModel = models.get(i);
                int size = dataModel.getItemCount();
                if (pos >= size) {
                    pos = pos - size;
                } else {
                    type = dataModel.getViewType(pos);
                    type = type + getTypeStartIndex(dataModel);
                    break;
                }
            }
        }
        return type;
    }

    /**
     * Same position walk; an out-of-range index does nothing.
     */
    public void fillData(View view, int index) {
        if (null != models && models.size() > 0) {
            int pos = index;
            for (int i = 0; i < models.size(); i++) {
                ListViewDataModel dataModel = models.get(i);
                int size = dataModel.getItemCount();
                if (pos >= size) {
                    pos = pos - size;
                } else {
                    dataModel.fillData(view, pos);
                    break;
                }
            }
        }
    }

    /**
     * True when the first model is anything other than a Function, including the type 0 and type 2
     * models.
     */
    public boolean isHeadAdvert() {
        return models != null && models.size() > 0 && !(models.get(0) instanceof Function);
    }

    /**
     * One entry of the feed's list. With optInt, a missing "Type" reads as 0 and so selects the
     * type 0 model.
     */
    class HomeData {
        int type;
        String PhotoPath;
        JSONArray jsonArray;

        HomeData() {
        }

        HomeData(JSONObject jsonObject) {
            type = jsonObject.optInt("Type");
            PhotoPath = jsonObject.optString("PhotoPath");
            jsonArray = jsonObject.optJSONArray("List");
        }
    }
}
