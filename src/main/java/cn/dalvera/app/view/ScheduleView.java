/*
 * Builds an editable timetable grid of EditText cells inside a vertical scroll view that wraps a
 * horizontal one, so the grid can pan both ways. The constructor reads the row and column counts
 * from XML attributes and builds every row at once, with row 0 and column 0 acting as
 * non-focusable labels. Cells are addressed as (column, row) through getChildView. Their text can
 * be set, read back into a Point-keyed map or cleared, and the whole grid can be rendered to a
 * bitmap.
 */
package cn.dalvera.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.support.v4.util.ArrayMap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.dalvera.app.R;

import java.util.Map;

public class ScheduleView extends ScrollView {
    private int rowCount = 12; // 默认12行
    private int columnCount = 8; // 默认8列

    /**
     * Keyed by Point(column, row); it is created lazily by setItemText or flushItemTextToMap and
     * refilled from the cells on each getTextMap call.
     */
    private ArrayMap<Point, String> mMap;
    private LinearLayout mRootContainer;
    HorizontalScrollView hScrollView;


    public ScheduleView(Context context) {
        this(context, null);
    }

    public ScheduleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScheduleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Missing attributes fall back to 12 rows and 8 columns, the same as the field defaults.
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ScheduleView);
        rowCount = array.getInt(R.styleable.ScheduleView_rowCount, 12);
        columnCount = array.getInt(R.styleable.ScheduleView_columnCount, 8);
        array.recycle();

        init(context);
    }

    private void init(Context context) {
        hScrollView = new HorizontalScrollView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        hScrollView.setLayoutParams(params);
        addView(hScrollView);
        createRootContainer(context,hScrollView);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Each touch goes first to the horizontal scroller. If it does not take the event, true is
        // returned without any vertical scrolling; only when it does take it does this vertical
        // ScrollView also handle the same event.
        return !hScrollView.onTouchEvent(ev) || super.onTouchEvent(ev);
    }

    private void createRootContainer(Context context, ViewGroup container) {
        mRootContainer = new LinearLayout(context);
        mRootContainer.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        mRootContainer.setLayoutParams(params);

        container.addView(mRootContainer);

        // Rows are built from the counts read in the constructor, so later setRowCount or
        // setColumnCount calls do not reshape this grid.
        for (int i = 0; i < rowCount; i++) {
            createRowGroup(context, i);
        }
    }

    private void createRowGroup(Context context, int rowNumber) {
        LinearLayout rowGroup = new LinearLayout(context);
        rowGroup.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        rowGroup.setLayoutParams(params);

        mRootContainer.addView(rowGroup);

        for (int i = 0; i < columnCount; i++) {
            createItemView(context, rowGroup, rowNumber, i);
        }
    }

    public Bitmap createBitmap(){
        // The view is measured and laid out again by hand, with no limit, so the whole grid is
        // drawn into a bitmap of its own size.
        this.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        this.layout(0, 0, getMeasuredWidth(), getMeasuredHeight());

        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(canvas);
        return bitmap;
    }

    private void createItemView(Context context,
                                ViewGroup container,
                                int rowNumber, int columnNumber) {
        EditText view = new EditText(context);
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(
                        getResources().getDimensionPixelSize(R.dimen.dimens_110),
                        getResources().getDimensionPixelSize(R.dimen.dimens_50));
        view.setLayoutParams(params);
        view.setBackgroundResource(R.drawable.rect_gray);
        container.addView(view);
        view.setGravity(Gravity.CENTER);

        // Row 0 is the header row: column 0 stays blank, and each later column gets the label
        // prefix plus its column number, so column 3 ends in 3. No cell in this row can take
        // focus.
        if (rowNumber == 0) {
            if (columnNumber > 0) {
                view.setText("星期" + columnNumber);
            }

            view.setFocusableInTouchMode(false);
            view.setFocusable(false);
        }

        // Below the header, column 0 shows the row number, so row 5 reads 5, and it is also made
        // non-focusable.
        if (columnNumber == 0 && rowNumber > 0) {
            view.setText(rowNumber + "");
            view.setFocusable(false);
            view.setFocusableInTouchMode(false);

        }
    }

    public int getRowCount() {
        return rowCount;
    }

    public ScheduleView setRowCount(int rowCount) {
        this.rowCount = rowCount;
        return this;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public ScheduleView setColumnCount(int columnCount) {
        this.columnCount = columnCount;
        return this;
    }

    /**
     * Appends rowCount new rows of columnCount cells each after whatever rows mRootContainer
     * already holds; existing rows are left in place.
     */
    public void reloadView() {
        for (int i = 0; i < rowCount; i++) {
            createRowGroup(getContext(), i);
        }
    }

    /**
     * x is the column index and y is the row index, matching the Point keys used in the map.
     */
    public View getChildView(int x, int y) {
        ViewGroup view = (ViewGroup) mRootContainer.getChildAt(y);
        return view.getChildAt(x);
    }

    public Map<Point, String> getTextMap() {
        flushItemTextToMap();
        return mMap;
    }

    public void setItemText(int x, int y, String text) {
        TextView tv = (TextView) getChildView(x, y);
        tv.setText(text);
        if (mMap == null) {
            // Sized for every cell, for example 96 entries for the default 12 by 8 grid.
            mMap = new ArrayMap<>(rowCount * columnCount);
        }
        mMap.put(new Point(x, y), text);
    }

    /**
     * 将View中的数据列表输入到Map中
     */
    private void flushItemTextToMap() {
        if (mMap == null) {
            mMap = new ArrayMap<>();
        }

        // Every cell, labels included, is re-read and overwrites its entry, so text typed by hand
        // also reaches the map.
        for (int i = 0; i < columnCount; i++) {
            for (int j = 0; j < rowCount; j++) {
                mMap.put(new Point(i, j), getItemText(i, j));
            }
        }
    }

    public String getItemText(int x, int y) {
        TextView textView = (TextView) getChildView(x, y);
        CharSequence cs = textView.getText();
        // The text is trimmed, so a cell holding only spaces yields an empty string.
        return cs == null ? "" : cs.toString().trim();
    }

    public void clearText() {
        //第一行第一列不用清空
        for (int i = 1; i < columnCount; i++) {
            for (int j = 1; j < rowCount; j++) {
                setItemText(i, j, null);
            }
        }
    }

}
