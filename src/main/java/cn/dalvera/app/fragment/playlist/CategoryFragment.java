/*
 * Shows up to eight category cells, each with an icon and a title, taken from a JSON array string
 * passed in as an argument. onCreate parses the arguments, and onCreateView inflates the layout
 * and fills the grid through setupCategory. Each filled cell keeps its JSON object as the view
 * tag. A tap reads that tag back and opens CategoryPlayListActivity with the object and the live
 * flag. If parsing fails, data stays null and the whole grid is hidden.
 */
package cn.dalvera.app.fragment.playlist;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dalvera.app.R;
import cn.dalvera.app.avtivity.CategoryPlayListActivity;
import cn.dalvera.app.utils.ImageUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryFragment extends Fragment {
    private JSONArray data;
    private boolean isLive;


    /**
     * The data argument is a JSON array string of category objects; isLive is passed on to
     * CategoryPlayListActivity as the live flag.
     */
    public static CategoryFragment newInstance(String data,boolean isLive) {
        CategoryFragment fragment = new CategoryFragment();
        Bundle args = new Bundle();
        args.putString("data", data);
        args.putBoolean("islive",isLive);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            try {
                // If this throws, the next line is skipped, so isLive keeps its default of false
                // and data stays null.
                data = new JSONArray(getArguments().getString("data"));
                isLive = getArguments().getBoolean("islive");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_categoryitems, container, false);
        setupCategory(view);
        return view;
    }


    private void setupCategory(View v) {
        ViewGroup grid = v.findViewById(R.id.grid);
        // This covers both an unparsable argument and an empty array.
        if (data == null || data.length() == 0) {
            grid.setVisibility(View.GONE);
            return;
        }

        grid.setVisibility(View.VISIBLE);

        // The grid layout holds eight fixed cells; unused ones are hidden.
        for (int i = 0; i < 8; i++) {
            // With 5 categories, cells 5 to 7 are set INVISIBLE, so they still take up space and
            // the grid keeps its shape. Elements past the eighth are never shown.
            if (i >= data.length()) {
                grid.getChildAt(i).setVisibility(View.INVISIBLE);
            } else {
                ViewGroup vg = (ViewGroup) grid.getChildAt(i);
                final JSONObject object = data.optJSONObject(i);
                // The click listener reads the object back from the tag, so the tag must be set
                // for every visible cell.
                vg.setTag(object);
                // Each cell must have a ViewGroup as child 0 with the ImageView first inside it,
                // and a TextView as child 1. Any other layout makes these casts throw.
                ImageView iconImage = (ImageView) ((ViewGroup) vg.getChildAt(0)).getChildAt(0);

                ImageUtil.loadImageFitCrop(iconImage, object.optString("f_Img", ""), R.drawable.ic_head);

                TextView titleText = (TextView) vg.getChildAt(1);
                String cname = object.optString("f_TypeName", "");
                titleText.setText(cname);
                vg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        JSONObject jsonObject = (JSONObject) view.getTag();
                        // The whole category object is passed on as a JSON string.
                        CategoryPlayListActivity.start(getActivity(), jsonObject.toString(),isLive);
                    }
                });
            }
        }

    }

    class CategoryData {
    }
}
