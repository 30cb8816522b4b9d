/*
 * A screen-wide popup that records filter choices in a map from an integer key to a list of
 * values, and the subclass's getItemType decides whether a key holds many values or only the
 * latest one. The constructor calls onCreateView and then setListener, so both abstract hooks and
 * getPopWindowHeight run before the subclass constructor body and its field initialisers;
 * overrides must not rely on subclass fields that have initialisers.
 */
package com.dalberex.accountant.livecourse.view;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.dalberex.accountant.R;
import com.dalberex.accountant.util.KJBUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class BaseFilterPopupWindow<T> extends PopupWindow {

    protected Context mContext;
    /**
     * Created lazily by the first insert; until then every getter returns null rather than an
     * empty map or list.
     */
    private HashMap<Integer, List<T>> mResult;
    // item类型：多选
    protected final int CHECKBOX_TYPE = 1;
    // item类型：单选
    protected final int REDIOBUTTON_TYPE = 2;
    // 默认item的高度
    protected final int DEF_ITEM_HEIGHT = 40;

    public enum FilterType {
        PW_TAG;
    }

    public BaseFilterPopupWindow(Context context) {
        super(context);
        mContext = context;
        setContentView(onCreateView());
        setListener();
    }

    protected abstract View onCreateView();

    public Context getContext() {
        return mContext;
    }

    public HashMap<Integer, List<T>> getResult() {
        return mResult;
    }

    /**
     * Returns the stored list itself, so later inserts for the same key change a list a caller
     * already holds.
     */
    public List<T> getDataByKey(Integer key) {
        if (mResult == null) return null;
        return mResult.get(key);
    }

    /**
     * Returns null when no map exists, the key is absent, or its list is empty.
     */
    public T getFirstDataByKey(Integer key) {
        if (mResult != null) {
            List<T> list = mResult.get(key);
            if (list != null && !list.isEmpty()) {
                return list.get(0);
            }
        }
        return null;
    }

    public void insert(Integer key, T data) {
        insert(key, data, true);
    }

    /**
     * With CHECKBOX_TYPE, inserting "a" twice with isChecked true leaves ["a"], and isChecked
     * false removes it. With REDIOBUTTON_TYPE, isChecked is ignored and the list becomes just
     * [data]. Any other type leaves the list untouched, though an empty list is still created for
     * the key.
     */
    public void insert(Integer key, T data, boolean isChecked) {
        if (mResult == null) {
            mResult = new HashMap<Integer, List<T>>();
        }
        List<T> list = mResult.get(key);
        if (list == null) {
            list = new ArrayList<T>();
            mResult.put(key, list);
        }
        switch (getItemType()){
            case CHECKBOX_TYPE:
                if(isChecked){
                    if(!list.contains(data)){
                        list.add(data);
                    }
                }else{
                    if(list.contains(data)){
                        list.remove(data);
                    }
                }
                break;
            case REDIOBUTTON_TYPE:
                list.clear();
                list.add(data);
                break;
        }
    }

    protected abstract int getItemType();

    protected abstract int getPopWindowHeight();

    /**
     * Runs from the base constructor. Width comes from the screen width and height from the
     * subclass. The translucent background drawable is set together with outside-touchable, so a
     * tap outside the content closes the popup.
     */
    public void setListener() {
        setWidth(KJBUtils.getScreenWidth(mContext));
        int height = getPopWindowHeight();
        setHeight(height);
        setOutsideTouchable(true);
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        setBackgroundDrawable(mContext.getResources().getDrawable(R.color.transparent_50));
    }

}
