/*
 * Shows the location grades passed in by the caller as a list with two grades per row. loadLayout
 * reads "from", "locations" and "locationID" from the launching Intent. processLogic then either
 * shows the hint view in state 1 when there are no locations, or pairs them up with
 * buildCategoryView. The pairs, together with from and locationID, go to the adapter. The back
 * button finishes the activity.
 */
package com.cydetia.view.contact.ui;

import android.content.Intent;
import android.view.View;

import com.cydetia.mobile.esn.model.community.MCommunityLocationGrade;
import com.cydetia.view.contact.adapter.CommunityOurCategoryAdapter;
import com.cydetia.view.contact.model.CommunityCategoryView;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.other.view.HintView;
import com.cydetia.view.other.widget.MUListView;
import com.cydetia.view.yqbang.R;

import java.util.ArrayList;
import java.util.List;

public class CommunityOurCategoryActivity extends BaseTopActivity
{
    private MUListView category_lv;
    private CommunityOurCategoryAdapter adapter;
    private List<CommunityCategoryView> list;

    private List<MCommunityLocationGrade> locations;

    private int from;
    private String locationID;


    /** HintView 提示false的empty属性 **/
    private HintView hint_view;


    @Override
    protected void loadLayout()
    {
        setContentView(R.layout.activity_community_tag);
        setSwipeBackEnable(false);
        Intent intent = getIntent();
        // -1 when the caller passed no "from" extra.
        from = getIntent().getIntExtra("from", -1);
        // Unchecked cast of the serialized extra; the result is null when the extra is absent.
        locations = (List<MCommunityLocationGrade>) intent.getSerializableExtra("locations");
        locationID = intent.getStringExtra("locationID");

        topbarView.setLeftImage(R.drawable.button_back);
        topbarView.setTitle(R.string.title_community_category);

    }


    @Override
    protected void findView()
    {
        hint_view = (HintView) findViewById(R.id.hint_view);

        category_lv = (MUListView) findViewById(R.id.category_lv);
        category_lv.setPullLoadEnable(false);
    }


    @Override
    protected void processLogic()
    {

        // A missing or empty list hides the list view and shows the hint instead, so the adapter
        // is never created in that case.
        if (null == locations || (null != locations && 0 == locations.size()))
        {
            category_lv.setVisibility(View.GONE);
            hint_view.setVisibility(View.VISIBLE);
            hint_view.setState(1);
        }
        else if (null != locations)
        {
            list = buildCategoryView(locations);
            adapter = new CommunityOurCategoryAdapter(mContext, from, list, locationID);
            category_lv.setAdapter(adapter);
        }
    }


    @Override
    protected void setListener()
    {
        topbarView.setLeftClickListener(this);
    }


    @Override
    protected void onClickEvent( View view )
    {

        switch (view.getId())
        {
            case R.id.topbar_left:
                finish();
                break;

            default:
                break;
        }
    }


    @Override
    protected void addCutomeViews()
    {
        super.addCutomeViews();
    }

    @Override
    public String getPageID(){
        return null;
    }

    /**
     * Packs locations into rows of two: row i takes items 2i and 2i+1. For example, 5 locations
     * give 3 rows, (0,1), (2,3) and (4), where the last row has no right item. Returns null for a
     * null or empty list.
     */
    private List<CommunityCategoryView> buildCategoryView( List<MCommunityLocationGrade> locations )
    {
        List<CommunityCategoryView> result = null;
        if (null != locations && 0 != locations.size())
        {
            result = new ArrayList<CommunityCategoryView>();
            int count;
            // 偶数
            if (0 == locations.size() % 2)
            {
                count = locations.size() / 2;
            }
            else
            // 奇数
            {
                // Rounds half the size up, so an odd trailing item still gets its own row.
                count = (locations.size()) / 2 + 1;
            }

            CommunityCategoryView view;
            for (int i = 0; i < count; i++)
            {
                view = new CommunityCategoryView();
                view.setxLeftView(locations.get(i * 2));
                // On an odd-sized list, the last row's right slot is left unset.
                if (((i * 2) + 1) != locations.size())
                {
                    view.setxRightView(locations.get((i * 2) + 1));
                }
                result.add(view);
            }
        }
        return result;
    }
}
