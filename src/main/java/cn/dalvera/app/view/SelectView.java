/*
 * Shows a titled field that either accepts typed text or lets the user pick one item from a list
 * through a popup menu. setItems stores the list, selects its first item, rebuilds the menu
 * anchored on the selected-item text and notifies the listener. Tapping that text opens the menu,
 * and choosing an entry updates the current item and notifies the listener again. The type value
 * decides which of the input and select views is visible.
 */
package cn.dalvera.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.PopupMenu;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.dalvera.app.R;
import cn.dalvera.app.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class SelectView<T extends BaseModel> extends FrameLayout implements View.OnClickListener{
	
	private TextView title;
	private TextView selectItem;
	private EditText inputItem;
	
	View arrow;
	
	private String titleStr;
	
	/**
	 * Used in place of a null list passed to setItems, so the items field is not null after that
	 * call.
	 */
	private final List<T> emptyList = new ArrayList<>();
	
	private List<T> items;
	private T currItem;
	private PopupMenu pm;
	
	private int type = SelectType.type_select;
	
	OnItemCheckedChangeListener<T> listener;
	
	public interface OnItemCheckedChangeListener<T extends BaseModel>{
		void onItemCheckedChange(T currItem);
	}

	public static class SelectType{
		public static int type_input = 1;
		public static int type_select = 2;
	}
	

	public SelectView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initAttrs(context, attrs);
		init(context);
	}
	
	public SelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttrs(context, attrs);
		init(context);
	}
	
	/**
	 * This constructor skips initAttrs, so the title stays unset and the type keeps its select
	 * default.
	 */
	public SelectView(Context context) {
		super(context);
		init(context);
	}
	
	private void initAttrs(Context context, AttributeSet attrs){
		final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SelectView);
		titleStr = array.getString(R.styleable.SelectView_selectTitle);
		type = array.getInt(R.styleable.SelectView_selectType,SelectType.type_select);
		array.recycle();
	}



	public void setItems(List<T> items){
		this.items = items == null ? emptyList : items;
		// Tests the argument, not the field: a null or empty list clears the selection and its
		// text, and the listener still fires, with null.
		if(items != null && items.size() > 0){
			currItem = items.get(0);
			selectItem.setText(currItem.getName());
		}else{
			currItem = null;
			selectItem.setText(null);
		}
		createPopupMenu(selectItem);

		if(this.listener != null)
			this.listener.onItemCheckedChange(currItem);

	}
	
	private void init(Context context){
		View view = LayoutInflater.from(context).inflate(R.layout.layout_select_view, null, false);
		title = (TextView) view.findViewById(R.id.title);
		selectItem = (TextView) view.findViewById(R.id.selectedItem);
		inputItem = (EditText) view.findViewById(R.id.input);
		
		arrow = view.findViewById(R.id.arrow);
		
		setType(type);

		selectItem.setOnClickListener(this);

		setTitle(titleStr);

		addView(view);
	}

	public void setType(int type) {
		this.type = type;
		if(this.type == SelectType.type_input){
			arrow.setVisibility(GONE);
			inputItem.setVisibility(VISIBLE);
			selectItem.setVisibility(GONE);
		}else if(this.type == SelectType.type_select){
			arrow.setVisibility(VISIBLE);
			inputItem.setVisibility(GONE);
			selectItem.setVisibility(VISIBLE);
		}else{
			inputItem.setVisibility(VISIBLE);
			selectItem.setVisibility(GONE);
		}
	}

	public void setTitle(CharSequence title) {
		if(title != null) {
			// A non-null title gets a colon appended, so Name shows as Name:, while null clears
			// the label.
			title = title + ":";
		}
		this.title.setText(title);
	}
	
	public CharSequence getEditText(){
		return inputItem.getText();
	}

	@Override
	public void onClick(View v) {
		// The menu exists only after setItems has run; before that, a click does nothing.
		if(pm != null)
			pm.show();
	}
	
	public T getCurrentItem(){
		return currItem;
	}
	
	private void createPopupMenu(View v){
		pm = new PopupMenu(getContext(), v);
		Timber.i("item size",items.size());

		if(items != null){
			for(int i = 0;i < items.size();i++){
				// Each entry's item id is its index in items, so the click handler can look the
				// item up directly by that id.
				pm.getMenu().add(Menu.NONE,i,1,items.get(i).getName())
						.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
							@Override
							public boolean onMenuItemClick(MenuItem item) {
								currItem = items.get(item.getItemId());
								selectItem.setText(currItem.getName());
								pm.dismiss();

								if(listener != null)
									listener.onItemCheckedChange(currItem);
								return false;
							}
						});
			}

		}
	}

	public void setOnItemCheckedChangeListener(OnItemCheckedChangeListener<T> l)
	{
		this.listener = l;

	}
}
