/*
 * Drives an expandable list of categories and their sub-categories, with icons loaded over HTTP
 * and a text filter. The constructor appends a placeholder child to every category, keeps a
 * shallow copy of the list as the filter source, and configures the shared ImageLoader with an
 * authorization header. Filtering narrows children by name and drops groups left empty. A child
 * tap opens the add-sub-category screen, returns the tapped sub-category to the caller, or moves
 * the selection tick, depending on the row and on whether a selected category was given.
 */
package com.quanelix.application.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quanelix.application.R;
import com.quanelix.application.beans.Category;
import com.quanelix.application.beans.CategoryOption;
import com.quanelix.application.beans.SubCategory;
import com.quanelix.application.ebanking_activities.enrollement.AddSubCategoryActivity;
import com.quanelix.application.ebanking_activities.enrollement.MyCommonCategoryActivity;
import com.quanelix.application.ebanking_activities.enrollement.NewCashTransactionActivity;
import com.quanelix.application.utils.AppImageDownloader;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.application.utils.ImageLoaderUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CategoryAdapter2 extends BaseExpandableListAdapter implements Filterable {

    private Activity			activity;
	
    /**
     * Groups currently on screen. The filter replaces this list, while originalGroups keeps the
     * full set it filters from.
     */
    private ArrayList<Category> groups = null;
    
	private ArrayList<Category> originalGroups = null;
    private ArrayList<SubCategory> pendingChildren;

    /**
     * Fixed at construction. Null puts child taps in pick-and-return mode; any other value puts
     * them in select-in-place mode.
     */
    String selectedCategory;
    /**
     * Id of the ticked sub-category. It starts as selectedCategory and changes on each tap in
     * select-in-place mode.
     */
    public String selectedId;

    ImageLoader imageLoader ;

    DisplayImageOptions displayOptions ;


    private CategoryFilter          filter;
	
	/**
	 * Per the Filter contract, performFiltering runs on a worker thread and publishResults on the
	 * main thread. Both read the adapter's group lists.
	 */
	private class CategoryFilter extends Filter
	{
		
		@Override
		protected FilterResults performFiltering(CharSequence searchTerm) {
			
			FilterResults results = new FilterResults();
			ArrayList<Category> filteredList = new ArrayList<Category>();
			ArrayList<SubCategory> subList;
			Category groupCopy;
			
			
			// For a non-empty term, each original group is copied with only its id, name, color
			// and icon. The copy then gets the children whose name contains the term, ignoring
			// case; for example, "foo" matches "Food". Groups with no matches are still added here
			// and are removed later in publishResults.
			if(searchTerm!=null && searchTerm.length() > 0)
			{
				for(int i=0;i<originalGroups.size();i++)
				{
					subList = new ArrayList<SubCategory>();
					
					
					groupCopy = new Category();
					groupCopy.setId(originalGroups.get(i).getId());
					groupCopy.setName(originalGroups.get(i).getName());
					groupCopy.setColor(originalGroups.get(i).getColor());
					groupCopy.setIcon(originalGroups.get(i).getIcon());
					
					
					for(int j=0;j<originalGroups.get(i).getSubCategories().size();j++)
					    if(originalGroups.get(i).getSubCategories().get(j).getName()!= null && originalGroups.get(i).getSubCategories().get(j).getName().toLowerCase().contains(searchTerm.toString().toLowerCase()))
					        subList.add(originalGroups.get(i).getSubCategories().get(j));    
					
					
					
					groupCopy.setSubCategories(subList);
					
					filteredList.add(groupCopy);
				}
				
		        
				results.count = filteredList.size();
		        results.values = filteredList;
		    } else {
		        // A null or empty term restores the full original list, placeholders included.
		        results.count = originalGroups.size();
		        results.values = originalGroups;
		    }
		    return results;
		}

		@Override
		protected void publishResults(CharSequence searchTerm, FilterResults results) {
			 // count is the number of groups, not matches, so this runs whenever originalGroups is
			 // non-empty. A term that matches nothing leaves an empty group list after
			 // filterNonEmpty. An empty original list leaves groups unchanged.
			 if ( results.count > 0) {
				     groups = filterNonEmpty((ArrayList<Category>) results.values);
					 notifyDataSetChanged();
				}
		}
		
	}
	
	
	/**
	 * Changes the caller's categories: each sub-category list gains a new SubCategory whose
	 * selected flag marks it as the add-new row, so those lists must be modifiable. The clone is
	 * shallow, so both lists share the same Category objects and placeholders.
	 */
	public CategoryAdapter2(Activity activity, ArrayList<Category> categories, String selectedCategory) {
		this.activity = activity;

        SubCategory addNew;

        // every category gets a trailing "add new sub-category" entry
        for(int i=0;i<categories.size();i++)
        {
            addNew = new SubCategory();

            addNew.setSelected(true);
            categories.get(i).getSubCategories().add(addNew);
        }

        this.groups = categories;
		this.originalGroups = (ArrayList<Category>) groups.clone();
		this.selectedCategory = selectedCategory;
		this.selectedId = selectedCategory;


        imageLoader = ImageLoader.getInstance();

        // loading image options
        Map<String, String> headers = new HashMap<>();
        // The access token goes into the downloader's extra data on every display request that
        // uses these options.
        headers.put("Authorization", UserPreferences.getInstance(activity).getAccessToken());

        displayOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory(true).showImageOnFail(R.drawable.icon_default)
                .extraForDownloader(headers).cacheOnDisk(true)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        // Create global configuration and initialize ImageLoader with this configuration
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(activity)
                .defaultDisplayImageOptions(displayOptions)
                .imageDownloader(new AppImageDownloader(activity))
                .build();
        ImageLoaderUtils.reinit(imageLoader, config);
	}
	
	/**
	 * Removes groups with no children from a copy instead of the list being iterated, which would
	 * throw ConcurrentModificationException. The input list is not changed.
	 */
	private ArrayList<Category> filterNonEmpty(ArrayList<Category> categories)
	{
		ArrayList<Category> nonEmpty = (ArrayList<Category>) categories.clone();
		
		for(Category category : categories)
			if(category.getSubCategories().size()==0)
				nonEmpty.remove(category);
		
		
		return nonEmpty;
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getSubCategories().get(childPosition);
    }

    /**
     * Ids are plain positions, consistent with hasStableIds returning false.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        // Both kinds of child share recycled rows. The icon and its background are reset below,
        // and each branch sets its own text, tick and click listener.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.child_category_row_layout,
                    null);
        }
         
        final SubCategory category = (SubCategory) getChild(groupPosition, childPosition);


        ImageView selectedTick = (ImageView) convertView.findViewById(R.id.selected_tick);
        CircleImageView subIcon = (CircleImageView) convertView.findViewById(R.id.category_icon);
        subIcon.setCircleBackgroundColor(activity.getResources().getColor(R.color.white_suit));
        subIcon.setImageDrawable(activity.getDrawable(R.drawable.icon_default));

        
        
        
        // This is the placeholder row added by the constructor. A tap opens AddSubCategoryActivity
        // with request code 888, passing the parent's id and a CategoryOption holding its name,
        // icon and color data.
        if(category != null && category.isSelected())
        {
            TextView text = (TextView) convertView.findViewById(R.id.initiated_text);
            text.setText("Add new sub-category");
            selectedTick.setVisibility(View.INVISIBLE);

            subIcon.setImageDrawable(activity.getDrawable(R.drawable.icon_img_add_main_cat));


            final Category addCat = groups.get(groupPosition);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, AddSubCategoryActivity.class);
                    intent.putExtra("categoryId", groups.get(groupPosition).getId());
                    CategoryOption addCategoryOption = new CategoryOption();
                    addCategoryOption.setId(groups.get(groupPosition).getId());
                    addCategoryOption.setName(groups.get(groupPosition).getName());
                    addCategoryOption.setIconsList(groups.get(groupPosition).getIconsList());
                    addCategoryOption.setColorsList(groups.get(groupPosition).getColorsList());
                    addCategoryOption.setColor(groups.get(groupPosition).getColor());
                    addCategoryOption.setIcon(groups.get(groupPosition).getIcon());
                    intent.putExtra("category", addCategoryOption);
                    activity.startActivityForResult(intent, 888);
                }
            });
            
        }
        else
        {
            // The tick shows only on the child whose id equals selectedId. Rows are redrawn after
            // each tap, so the old tick clears.
            if(selectedId!=null)
            {
                if(category.getId().equals(selectedId))
                    selectedTick.setVisibility(View.VISIBLE);
                else
                    selectedTick.setVisibility(View.INVISIBLE);
            }
            else
                selectedTick.setVisibility(View.INVISIBLE);
            

            TextView text = (TextView) convertView.findViewById(R.id.initiated_text);
            text.setText(category.getName());
            // The click handler reads the item back from this tag.
            convertView.setTag(category);
            
            convertView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View view) {
                    // Pick-and-return mode: the tapped sub-category goes back to the caller under
                    // MCC_ID with result code 200, and the activity finishes.
                    if(selectedCategory==null)
                    {
                        SubCategory item = (SubCategory) view.getTag();
                        Intent intent = new Intent(activity, NewCashTransactionActivity.class);
                        intent.putExtra("MCC_ID", item);
                        activity.setResult(200, intent);
                        activity.finish();
                    }
                    else
                    {
                        // edit is true when the tapped row was already ticked; the tick then stays
                        // and nothing is saved. Otherwise the new id is ticked and, when the host
                        // is MyCommonCategoryActivity, saveCommonCategory runs with the
                        // transactionId extra from the launching intent.
                        boolean edit = selectedId!=null && category.getId().equals(selectedId);
                        selectedId = category.getId();
                        notifyDataSetChanged();
                        
                        
                        
                        if(activity instanceof MyCommonCategoryActivity && !edit)
                            ((MyCommonCategoryActivity)activity).saveCommonCategory(activity.getIntent().getStringExtra("transactionId"));
                    }
                }
            });


            // A color without "#" gets the prefix added; for example, "FF8800" becomes "#FF8800".
            // If parseColor rejects the value, the error is logged and the white background set
            // above stays.
            String color = category.getColor();
            if (!color.startsWith("#"))
                color = "#" + color;
            try {
                subIcon.setCircleBackgroundColor(Color.parseColor(color));
            } catch (Exception e) {
                HttpUtils.logError(e);
            }

            String icon = category.getIcon();

            // The icon URL is the CDN link with the icon path appended directly, so any separator
            // must already be in one of the two strings.
            imageLoader.displayImage(UserPreferences.getInstance(activity).getCdnLink() + icon, subIcon, displayOptions);
        }


        return convertView;
    }
    
	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).getSubCategories().size();
	}

	@Override
	public Filter getFilter() {
		// Created on first request and then reused, so every caller gets the same filter instance.
		if ( filter == null ) {
			filter = new CategoryFilter();
	    }
		
		return filter;
	}
	

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
		// Text, background color and icon are set on every bind, so a recycled group row shows no
		// data from the group it showed before.
		Category group = (Category) getGroup(groupPosition);
		
	        if (convertView == null) {
	            LayoutInflater inflater = (LayoutInflater) activity
	                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            convertView = inflater.inflate(R.layout.group_category_row_layout,
	                    null);
	        }
	        
	        TextView text = (TextView) convertView.findViewById(R.id.category_text);

	        CircleImageView mainIcon = (CircleImageView) convertView.findViewById(R.id.category_icon);


	        text.setText(group.getName());


            String icon = group.getIcon();

            String color = group.getColor();
            // As in child rows, colors are accepted with or without a leading "#"; an invalid value
            // is logged and the background falls back to white.
            if (!color.startsWith("#"))
                color = "#" + color;
            try {
                mainIcon.setCircleBackgroundColor(Color.parseColor(color));
            } catch (Exception e) {
                mainIcon.setCircleBackgroundColor(activity.getResources().getColor(R.color.white_suit));
                HttpUtils.logError(e);
            }

            imageLoader.displayImage(UserPreferences.getInstance(activity).getCdnLink() + icon, mainIcon, displayOptions);

	        return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Every child reports itself selectable, the add-new placeholder included.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
