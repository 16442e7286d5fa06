/*
 * Lets the user create or edit a sub-category under a parent category by typing a name and picking
 * a color and an icon from the parent's own lists, then sends it to the server. onCreate sets up
 * the image loader. It then takes the parent from the "category" extra, or else fetches the
 * category list and keeps the entry whose id equals the "categoryID" extra. initViews runs only
 * once a parent is known: it fills the header, builds the paged color and icon grids, and wires
 * the save button. Save runs a create task when no "subCategory" extra was passed and an update
 * task otherwise. On a 401 reply either callback refreshes the token and retries once, guarded by
 * the shared retryAttempted flag.
 */
package com.quanelix.application.ebanking_activities.enrollement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quanelix.application.R;
import com.quanelix.application.adapters.GridPagerAdapter;
import com.quanelix.application.adapters.SubCategoryAdapter;
import com.quanelix.application.adapters.SubCategoryAdapter2;
import com.quanelix.application.beans.Category;
import com.quanelix.application.beans.CategoryOption;
import com.quanelix.application.beans.DefaultCategory;
import com.quanelix.application.beans.ValueHolder;
import com.quanelix.application.ebanking_activities.enrollement.asyncs.LoadListTask;
import com.quanelix.application.ebanking_activities.enrollement.asyncs.MccCategoryIconTask;
import com.quanelix.application.ebanking_activities.enrollement.asyncs.SaveMccTask;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.AppImageDownloader;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.application.utils.ImageLoaderUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddSubCategoryActivity extends GlobalLogoutActivity {

	/**
	 * Kept so fetchCategories can cancel a load that is still running before it starts a new one.
	 */
	LoadListTask fetchTask;
	MccCategoryIconTask createTask;
	SaveMccTask updateTask;
	TextView categoryNameView;
	TextView titleView;
	LinearLayout backButton;
	RelativeLayout saveButton;
	RelativeLayout progressLayout;
	RelativeLayout headerLayout;
	View colorPreview;
	ImageView iconView;
	EditText nameInput;

	public GridPagerAdapter categoryAdapter;
	public GridPagerAdapter subCategoryAdapter;
	TabLayout categoryTabs;
	private ViewPager categoryPager;
	private ViewPager subCategoryPager;
	RecyclerView recyclerView;
	

	AddSubCategoryActivity activity;

	/**
	 * Color entries are hex strings without a leading "#": redraw and the save paths prepend it,
	 * and the edit prefill strips it before indexOf.
	 */
	ArrayList<String> colors = new ArrayList<String>();
	ArrayList<String> icons = new ArrayList<String>();
	/**
	 * Empty means no color has been chosen yet, which the save button rejects; selectedIcon below
	 * follows the same rule.
	 */
	String selectedColor = "";
	/**
	 * Stays -1 until selectColor records a position in colors.
	 */
	public int selectedColorIndex=-1;
	String selectedIcon = "";
	DefaultCategory subCategory;
	CategoryOption category;
	/**
	 * Shared by the create and update callbacks. It is set to true just before the single retry,
	 * so a second 401 shows the dialog instead of refreshing again; any other error sets it back
	 * to false.
	 */
	boolean retryAttempted = false;
	
	/**
	 * Static sizes for the grids: five icons per page in five columns. subCategoryColumns is
	 * overwritten in onCreate from the screen width before any color page is built.
	 */
	public static int categoryPageSize=5;
	public static int categoryColumns=5;
	public static int subCategoryColumns=10;
	private List<GridView> categoryPages = new ArrayList<>();
	private List<GridView> subCategoryPages = new ArrayList<>();

	private List<ValueHolder> categoryItems;
	private List<ValueHolder> subCategoryItems;

	/**
	 * Binds each ViewPager to its own GridPagerAdapter and TabLayout and creates the two empty
	 * item lists. It must run before both build methods, which fill those lists and hand pages to
	 * these adapters.
	 */
	private void setupPagers() {
		subCategoryPager = findViewById(R.id.subCategoryPager);
		TabLayout subCategoryTabs = findViewById(R.id.subCatPager1);
		subCategoryTabs.setupWithViewPager(subCategoryPager, true);
		subCategoryAdapter =
				new GridPagerAdapter(this);
		subCategoryPager.setAdapter(subCategoryAdapter);
		subCategoryItems = new ArrayList<>();

		categoryPager = findViewById(R.id.pager2);
		categoryTabs = findViewById(R.id.pager);
		categoryTabs.setupWithViewPager(categoryPager, true);
		categoryAdapter =
				new GridPagerAdapter(this);
		categoryPager.setAdapter(categoryAdapter);
		categoryItems = new ArrayList<>();

	}

	/**
	 * Wraps each color in a ValueHolder and splits the list into pages of subCategoryColumns
	 * items, one grid row per page.
	 */
	private void buildSubCategoryPages() {
		if(subCategoryItems.size()>0)
			subCategoryItems.clear();
		if(subCategoryItems.size()>0)
			subCategoryItems.clear();
		for (String subCategory : colors) {
			ValueHolder item = new ValueHolder();
			item.value = subCategory;
			subCategoryItems.add(item);
		}
		// Ceiling division. For example, 23 colors at 10 per page gives 23 % 10 = 3, so 2 + 1 = 3
		// pages holding 10, 10 and 3 items. An empty color list gives 0 pages.
		int pageAmount =
				(subCategoryItems.size() % subCategoryColumns == 0)
						? subCategoryItems.size() / subCategoryColumns
						: (subCategoryItems.size() / subCategoryColumns) + 1;

		for (int i = 0; i < pageAmount; i++) {
			GridView pageView = new GridView(this);
			List<ValueHolder> pageItems = new ArrayList<>();
			// Walks this page's slice; the bound check drops indexes past the end of the list on
			// the last, shorter page.
			for (int j = i * subCategoryColumns; j < (i * subCategoryColumns) + subCategoryColumns; j++) {
				if (j < subCategoryItems.size()) {
					pageItems.add(subCategoryItems.get(j));
				}
			}

			SubCategoryAdapter adapter = new SubCategoryAdapter(pageItems,i,this);
			// The last page narrows its grid to its own item count, so 3 leftover colors sit in 3
			// columns.
			pageView.setNumColumns(Math.min(subCategoryColumns, pageItems.size()));
			pageView.setAdapter(adapter);
			subCategoryPages.add(pageView);
		}
		subCategoryAdapter.setPages(subCategoryPages);
	}

	/**
	 * Wraps each icon in a ValueHolder and makes one grid per page of categoryPageSize. Unlike the
	 * color pages, each adapter gets the whole list plus its page index rather than a slice. For
	 * example, 12 icons gives 12 / 5 = 2 with remainder 2, so 3 pages.
	 */
	private void buildCategoryPages() {
		for (String category: icons) {
			ValueHolder item = new ValueHolder();
			item.value = category;
			categoryItems.add(item);
		}
		int pageAmount =
				(categoryItems.size() % categoryPageSize == 0)
						? categoryItems.size() / categoryPageSize
						: (categoryItems.size() / categoryPageSize) + 1;

		for (int i = 0; i < pageAmount; i++) {
			GridView pageView = new GridView(activity);

			SubCategoryAdapter2 adapter = new SubCategoryAdapter2(categoryItems,i, activity);
			pageView.setNumColumns(categoryColumns);
			pageView.setAdapter(adapter);
			categoryPages.add(pageView);
		}

		categoryAdapter.setPages(categoryPages);
		// The icon tab strip is hidden when the adapter reports at most one page.
		if(categoryAdapter.getCount()<=1){
			categoryTabs.setVisibility(View.GONE);
		}
	}

	/**
	 * Records the index and its hex string, repaints the preview swatch through redraw, and
	 * refreshes the color pager so its pages are rebuilt.
	 */
	public void selectColor(int pos){
		selectedColorIndex=pos;
		selectedColor = colors.get(pos);
		Drawable background = colorPreview.getBackground();

		redraw(background);
		subCategoryAdapter.notifyDataSetChanged();
	}

	/**
	 * Loads the icon from the CDN link joined with the icon name. imageOptions carries the
	 * Authorization header, so onCreate must have built it first.
	 */
	public void selectIcon(String icon){
		selectedIcon = icon;
		imageLoader.displayImage(
				UserPreferences.getInstance(activity).getCdnLink()+icon,
				iconView,
				imageOptions);
	}

	/**
	 * Turns selectedColor into three integers through AppUtils.rgbStringFromHex, whose result is
	 * split on commas and parsed as red, green and blue. It then paints the swatch according to
	 * its drawable type; a background of any other type is left unchanged.
	 */
	private void redraw(Drawable background) {
		String col = AppUtils.rgbStringFromHex("#" + selectedColor);
		String[] colArr;
		colArr = col.split(",");
		int r,g,b;
		r = Integer.parseInt(colArr[0]);
		g = Integer.parseInt(colArr[1]);
		b = Integer.parseInt(colArr[2]);
		if (background instanceof ShapeDrawable) {
			((ShapeDrawable)background).getPaint().setColor(Color.rgb(r,g,b));
		}
		else if (background instanceof GradientDrawable) {
			((GradientDrawable)background).setColor(Color.rgb(r,g,b));
		}
		else if (background instanceof ColorDrawable) {
			((ColorDrawable) background).setColor(Color.rgb(r,g,b));
		}
	}

	/**
	 * Needs category to be non-null. The colors and icons lists are taken from it before the
	 * pagers are built, and both callbacks are assigned before the save button can trigger a task.
	 */
	public void initViews(){



		categoryNameView = (TextView) findViewById(R.id.txt_category_name);
		categoryNameView.setText(category.getName());

		titleView = (TextView) findViewById(R.id.txt_title);
		nameInput = (EditText) findViewById(R.id.et_name);

		colorPreview = findViewById(R.id.view_tab);
		iconView = (ImageView) findViewById(R.id.img_logo);
		saveButton = (RelativeLayout) findViewById(R.id.btn_save);
		saveButton.setBackground(AgeThemeResources.getDrawableWithFallback(activity));
		
		colors = category.getColorsList();
		icons = category.getIconsList();
		
		// A null extra means create mode; otherwise the screen edits this existing sub-category.
		subCategory =(DefaultCategory) getIntent().getSerializableExtra("subCategory");
		
		// Create mode starts with the default icon and a fixed fill on the swatch.
		if(subCategory ==null){
			titleView.setText("Create a new sub-category");
			iconView.setImageDrawable(activity.getDrawable(R.drawable.default_icon));
			Drawable background = colorPreview.getBackground();

			String col = AppUtils.rgbStringFromHex("#E0E0E0");
			String[] colArr;
			colArr = col.split(",");
			int r,g,b;
			r = Integer.parseInt(colArr[0]);
			g = Integer.parseInt(colArr[1]);
			b = Integer.parseInt(colArr[2]);
			if (background instanceof ShapeDrawable) {
				((ShapeDrawable)background).getPaint().setColor(Color.rgb(r,g,b));
			}
			else if (background instanceof GradientDrawable) {
				((GradientDrawable)background).setColor(Color.rgb(r,g,b));
			}
			else if (background instanceof ColorDrawable) {
				((ColorDrawable) background).setColor(Color.rgb(r,g,b));
			}
		}
		else {
			titleView.setText("Edit sub-category");
		}
		
		headerLayout = (RelativeLayout) findViewById(R.id.header_layout);
		// The header takes the parent category's color, parsed the same way as in redraw.
		String col = AppUtils.rgbStringFromHex(category.getColor());
		String[] colArr;
		colArr = col.split(",");
		int r,g,b;
		r = Integer.parseInt(colArr[0]);
		g = Integer.parseInt(colArr[1]);
		b = Integer.parseInt(colArr[2]);

		headerLayout.setBackgroundColor(Color.rgb(r,g,b));

		// Order matters: the pagers and their item lists must exist before either build method
		// fills them.
		setupPagers();
		buildSubCategoryPages();
		buildCategoryPages();

		// On success it shows a toast, returns RESULT_OK to the caller and closes the screen.
		createCallback = new MccCategoryIconTask.MccIconCallback() {
			@Override
			public void onSuccess(Object result) {
				AppUtils.showToast(activity,getString(R.string.category_created));
				Intent resultIntent = new Intent();
				activity.setResult(Activity.RESULT_OK, resultIntent);
				activity.finish();
			}

			@Override
			public void onError(Object data) {
				AppUtils.showToast(activity,getString(R.string.server_error));
                    // The error payload is cast to String and compared with "401". Only that case
                    // tries a token refresh; any other error just keeps the toast.
                    if(((String)data).equals(Integer.toString(HttpURLConnection.HTTP_UNAUTHORIZED)))
                    {
                        if (retryAttempted) {
                            progressLayout.setVisibility(View.GONE);
                            AppUtils.dismissLoadingAndShowDialog(activity);
                        }
                        else {


                                // refreshTokenThen takes two runnables: the first resends the
                                // create with the current input, and the second only hides the
                                // progress layout.
                                AppUtils.refreshTokenThen(activity, new Runnable() {
                                    @Override
                                    public void run() {
                                        // Set before the retry, so a second 401 from that retry
                                        // goes to the dialog branch.
                                        retryAttempted = true;

                                        String categoryName = nameInput.getText().toString();
                                        // This retry adds the "#" to selectedColor, as the save
                                        // button does.
                                        createSubCategory(
                                                activity,
                                                categoryName,
                                                selectedIcon,
                                                "#"+selectedColor,
                                                (category.getId()),
                                                progressLayout,
                                                false
                                        );
                                    }
                                }, new Runnable() { @Override public void run() { progressLayout.setVisibility(View.GONE);
                                } });
                        }
                    }
                    else
                    {
                        // A non-401 error clears the flag, so a later 401 may refresh and retry
                        // again.
                        retryAttempted = false;
                    }


				
			}
		};
		
		// Mirrors createCallback for edits: success returns RESULT_OK and finishes, and a 401
		// triggers one refresh and a resend through updateSubCategory.
		updateCallback = new SaveMccTask.MccSaveCallback() {
			@Override
			public void onSuccess(Object result) {
				AppUtils.showToast(activity,getString(R.string.category_updated));
				Intent resultIntent = new Intent();
				activity.setResult(Activity.RESULT_OK, resultIntent);
				activity.finish();
			}

			@Override
			public void onFailure(Object data) {
				AppUtils.showToast(activity,getString(R.string.server_error));
				if(((String)data).equals(Integer.toString(HttpURLConnection.HTTP_UNAUTHORIZED)))
                {
                    if (retryAttempted) {
                        progressLayout.setVisibility(View.GONE);
                        AppUtils.dismissLoadingAndShowDialog(activity);
                    }
                    else {

							AppUtils.refreshTokenThen(activity, new Runnable() {
                                @Override
                                public void run() {
                                    retryAttempted = true;


                                    String categoryName = nameInput.getText().toString();
                                    // As with create, the retry sends selectedColor with the
                                    // leading "#".
                                    updateSubCategory(
                                            activity,
                                            categoryName,
                                            selectedIcon,
                                            ("#"+selectedColor),
                                            (category.getId()),
                                            progressLayout,
                                            false
                                    );
                                }
								}, new Runnable() { @Override public void run() { progressLayout.setVisibility(View.GONE);
								} });
                    }
                }
                    else
                    {
                        retryAttempted = false;
                    }
			}
		};
		
		// Validates before sending. An empty name, color or icon produces a toast for the first
		// missing field. An empty parent id also blocks saving, but shows no message.
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String categoryName = nameInput.getText().toString();


				if(categoryName.equals("")||selectedIcon.equals("")||selectedColor.equals("")||category.getId().equals("")) {

					if(categoryName.equals(""))
						AppUtils.showToast(activity, "Please choose a sub-category name");
					else if(selectedColor.equals("")){

						AppUtils.showToast(activity, "Please choose a color");
					}
					else if(selectedIcon.equals("")){
						AppUtils.showToast(activity, "Please choose an icon");
					}
				}
				else {
					// subCategory decides between create and update; the color is sent with a "#"
					// prepended in both cases.
					if(subCategory == null) {

						createSubCategory(
								activity,
								categoryName,
								selectedIcon,
								"#"+selectedColor,
								(category.getId()),
								progressLayout,
								false
						);
					}
					else {

						updateSubCategory(
								activity,
								categoryName,
								selectedIcon,
								("#"+selectedColor),
								(category.getId()),
								progressLayout,
								false
						);
					}
				}
			}
		});

		// Edit mode pre-fills the form and puts the cursor at the end of the name. The "#" is
		// stripped before the lookup because the color entries have none, and selectColor then
		// replaces selectedColor with the list entry at that index.
		if(subCategory != null) {


			nameInput.setText(subCategory.getName());
			nameInput.setSelection(nameInput.getText().toString().length());
			selectedColor = subCategory.getColor();
			int index = colors.indexOf(subCategory.getColor().replace("#", ""));
			selectedIcon = subCategory.getIcon();
			selectColor(index);

			selectIcon(subCategory.getIcon());
			subCategoryAdapter.notifyDataSetChanged();
			categoryAdapter.notifyDataSetChanged();

		}
		else{
			// In create mode this runs after the earlier fill in initViews, so this color is the
			// one the swatch ends up with.
			Drawable background = colorPreview.getBackground();
			col = AppUtils.rgbStringFromHex("#33000000");
			colArr = col.split(",");
			r = Integer.parseInt(colArr[0]);
			g = Integer.parseInt(colArr[1]);
			b = Integer.parseInt(colArr[2]);
			if (background instanceof ShapeDrawable) {
				((ShapeDrawable)background).getPaint().setColor(Color.rgb(r,g,b));
			}
			else if (background instanceof GradientDrawable) {
				((GradientDrawable)background).setColor(Color.rgb(r,g,b));
			}
			else if (background instanceof ColorDrawable) {
				((ColorDrawable) background).setColor(Color.rgb(r,g,b));
			}
		}

		// The Done key hides the soft keyboard and consumes the event; any other action returns
		// false and is left to the default handling.
		nameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_DONE){
					InputMethodManager mgr = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					mgr.hideSoftInputFromWindow(v.getWindowToken(), 0);
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Both are assigned in initViews and handed to each task when it is built, so they must be set
	 * before any create or update starts.
	 */
	MccCategoryIconTask.MccIconCallback createCallback;
	SaveMccTask.MccSaveCallback updateCallback;

	ImageLoader imageLoader;
	DisplayImageOptions imageOptions;

	/**
	 * Sets up the layout, the back button and the image loader, then resolves the parent category.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_add_cat);

		activity = this;
		
		backButton = (LinearLayout) findViewById(R.id.btn_back);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.onBackPressed();
				AppUtils.hideKeyboard(activity);
				finish();
			}
		});
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Converts the width to dp so the color grid can get one column per 45 dp. For example,
		// 1080 px at 480 dpi is 1080 / 3 = 360 dp, and 360 / 45 = 8 columns.
		float dpWidth = metrics.widthPixels / (metrics.densityDpi / 160f);
		subCategoryColumns = Math.round(dpWidth / 45);

		imageLoader = ImageLoader.getInstance();
		
		// The access token is read once here and attached as a header to each image download that
		// uses these options.
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Authorization", UserPreferences.getInstance(activity).getAccessToken());

		imageOptions = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheInMemory(true)
				.showImageOnFail(R.drawable.default_icon)
				.extraForDownloader(headers)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		// Create global configuration and initialize ImageLoader with this configuration
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(activity)

				.defaultDisplayImageOptions(imageOptions)
				.imageDownloader(new AppImageDownloader(activity))
				.build();

		// Replaces the loader's configuration so it uses these default options and
		// AppImageDownloader.
		ImageLoaderUtils.reinit(imageLoader, config);
		
		progressLayout = (RelativeLayout) findViewById(R.id.progressLayout);
		// When the parent arrives in the intent, the fetch below is skipped; "categoryID" is used
		// only when it does not.
		category = (CategoryOption) getIntent().getSerializableExtra("category");

		final String categoryId = getIntent().getStringExtra("categoryID");
		
		if(category == null) {

			// Scans the fetched list for the first entry with the matching id and copies its
			// fields into a CategoryOption. initViews runs only when a match is found.
			fetchCallback	= new LoadListTask.ListCallback() {
				
				@Override
				public void onSuccess(Object result) {
					
					ArrayList<Category> categories = (ArrayList<Category>) result;
					
					for(int i = 0 ; i < categories.size() ; i ++) {
						Category cat = categories.get(i);
						
						if(cat.getId().equals(categoryId)) {
							category = new CategoryOption();
							category.setId(cat.getId());
							category.setColor(cat.getColor());
							category.setIcon(cat.getIcon());
							category.setName(cat.getName());
							category.setColorsList(cat.getColorsList());
							category.setIconsList(cat.getIconsList());
							break;
						}
					}
					if(category != null)
						initViews();
				}
				
				@Override
				public void onError(Object data) {
				}
			};
			
			fetchCategories(false);
		}
		else
			initViews();
	}

	/**
	 * Builds a create task with the stored progressLayout and createCallback, keeps it in
	 * createTask and starts it.
	 */
	public void createSubCategory(final Activity activity, 
			String name, 
			String icon, 
			String color,
			String categoryId, 
			RelativeLayout progressLayout,
			boolean silentMode){
		
		createTask = new MccCategoryIconTask(activity,
				name,
				icon,
				color,
				categoryId,
				this.progressLayout, 
				silentMode, 
				createCallback);
		
		createTask.execute();
		
	}

	/**
	 * Sends subCategory's own id rather than categoryId, so it must only be called in edit mode,
	 * where subCategory is non-null.
	 */
	public void updateSubCategory(final Activity activity,
			String name,
			String icon,
			String color,
			String categoryId,
			RelativeLayout progressLayout,
			boolean silentMode){

		updateTask = new SaveMccTask(activity,
				name,
				icon,
				color,
				subCategory.getId(),
				this.progressLayout,
				silentMode,
				updateCallback);

		updateTask.execute();

	}

	LoadListTask.ListCallback fetchCallback;

	/**
	 * Cancels any earlier load, then starts a new LoadListTask whose result goes to fetchCallback.
	 */
	public void fetchCategories(boolean silentMode){
		if(fetchTask!=null)
			fetchTask.cancel(true);
		fetchTask = new LoadListTask(activity,
				progressLayout,
				silentMode,
				fetchCallback);

		fetchTask.execute();
	}

}
