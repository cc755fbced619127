/*
 * Shows one tab of an item picker as a three-column grid and tells the rest of the app which cell
 * was tapped, through a "TAB_IMG_CLICKED_ACTION_NAME" broadcast. The tab position comes from
 * newInstance arguments and picks, from the adapter's per-tab tables, whether the grid lists
 * numbered drawables or color swatches plus a reset cell and a color-picker cell. The current
 * selection is first read from MainBaseActionActivity.TABSelectedPosition. Each tap moves the
 * current selection into previousGridViewSelectedPosition, so that restoreCurSelectedItemGrid can
 * later put it back and broadcast it again. The picker cell opens HoloColorDialogFragment instead
 * of broadcasting.
 */
package jp.co.prinonix.avatarfactory2;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class GridViewFragment extends Fragment {

    /**
     * Key under which newInstance stores the tab position and onCreate reads it back; a fragment
     * created without newInstance has no arguments to read.
     */
    private static final String ARG_POSITION = "position";

    /**
     * Cell drawn as selected: getView compares each position with it, and taps and
     * restoreCurSelectedItemGrid change it.
     */
    public int curGridViewSelectedPosition;
    public int curTabPosition;


    /**
     * ARGB grey painted on both the root frame and the grid, so the 1dp gaps between cells show
     * this color.
     */
    protected int backgroundColor = 0xFFE5E5E5;

    /**
     * Name put in the last cell of color tabs; the click handler opens the color dialog when a
     * cell's name is this very string object.
     */
    final private static String CALL_DEFINE_COLOR_PICK = "CALL_DEFINE_COLOR_PICK";
    /**
     * Name put in cell 0 of color tabs; getView loads the drawable of this name there, and a tap
     * on it broadcasts at once.
     */
    final private static String RESET_COLOR = "color0";

    public GridViewFragment() {
    }

    public static GridViewFragment newInstance(int position) {
        GridViewFragment fragment = new GridViewFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    
    ///////////////////////////////////////////////为了实现恢复上次选中状态
    public int previousGridViewSelectedPosition;
    public GridViewAdapterF gridViewAdapter;
    /**
     * Opens the color dialog for the picker cell. It starts from the tab's stored color when
     * TABSelectedColorValid marks one, otherwise from 0.
     */
    public void showHoloColorDialogFragment(int positionSend)
    {
    	int nCurColor;
    	// The bounds test runs before both array reads, so a tab index outside
    	// TABSelectedColorValid falls back to 0 instead of throwing.
    	if(curTabPosition >=0 && curTabPosition < MainBaseActionActivity.TABSelectedColorValid.length && MainBaseActionActivity.TABSelectedColorValid[curTabPosition])
    	{
    		nCurColor = MainBaseActionActivity.TABSelectedColor[curTabPosition];
    	}
    	else
    	{
    		nCurColor=0;
    	}
    	HoloColorDialogFragment holoColorDialogFragment = new HoloColorDialogFragment(nCurColor, curTabPosition, positionSend);
    	// Back and outside taps do not close the dialog; only the dialog's own controls can.
    	holoColorDialogFragment.setCancelable(false);
    	holoColorDialogFragment.show(getActivity().getSupportFragmentManager(), "HoloColorDialogFragment");   
    }
    /**
     * Sends a global broadcast that carries the tab, the grid position and the cell name under
     * three fixed extra keys; it needs the fragment to be attached, because it goes through
     * getActivity().
     */
    public void sendBroadcastSelectedCell(int i_tab_position,int i_grid_selected_position,String i_grid_selected_cell_name)
    {
    	Intent intent = new Intent("TAB_IMG_CLICKED_ACTION_NAME");
    	intent.putExtra("TAB_IMG_CLICKED_ACTION_NAME_EXTRA_TAB_POSITION", i_tab_position);
    	intent.putExtra("TAB_IMG_CLICKED_ACTION_NAME_EXTRA_GRID_POSITION", i_grid_selected_position);
    	intent.putExtra("TAB_IMG_CLICKED_ACTION_NAME_EXTRA_GRID_SELECTED_CELL_NAME", i_grid_selected_cell_name);
    	getActivity().sendBroadcast(intent);
    }
    ////////////////////////////////////////////////
    public void restoreCurSelectedItemGrid()
    {
    	// Puts back the selection saved by the last tap that took the click handler's first
    	// branch, then redraws and re-announces it. It needs onCreateView to have run, because
    	// gridViewAdapter is used.
    	curGridViewSelectedPosition = previousGridViewSelectedPosition;
    	gridViewAdapter.notifyDataSetChanged();
    	int selectedPosition = curGridViewSelectedPosition;
    	// A position outside the adapter range is sent with the name "", because getNameByPosition
    	// returns that.
    	sendBroadcastSelectedCell(curTabPosition, selectedPosition,gridViewAdapter.getNameByPosition(selectedPosition));
    }
	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tab position comes only from the newInstance arguments. It indexes
        // TABSelectedPosition and every per-tab table in the adapter.
        curTabPosition = getArguments().getInt(ARG_POSITION);
        // Starts from the selection stored for this tab; onCreateView reads it again each time the
        // view is rebuilt.
        curGridViewSelectedPosition = MainBaseActionActivity.TABSelectedPosition[curTabPosition];
    }

	/**
	 * Turns the tab's tables into an array of cell names in initVarStates and draws each cell from
	 * those names in getView. Names are resolved to drawable or color resources at run time.
	 */
	class GridViewAdapterF extends BaseAdapter
	{
	    
    	/**
    	 * Placeholder size; initVarStates replaces it on every tab whose tables mark an image grid
    	 * or a color grid.
    	 */
    	int count = 100;
	    private String mName[];
	    /**
	     * Number of color swatches for color tabs (25, 38 and 46 at tabs 1, 4 and 7); -1 on image
	     * tabs, where it is not read.
	     */
	    private int[] mColorNum = {-1,25,-1,-1,38,-1,-1,46,-1,-1,-1,-1,-1,-1,-1};

	    /////////////////////////////////////////////
	    private String[] mDeleteName = {"hair0","","hair0","hair0","","hair0","hair0","","hair0","hair0","hair0","cloth0","cloth0","",""};
	    /**
	     * Tabs 1, 4 and 7 are color grids, and the matching entries of mTabHaveImageBtn are false
	     * there.
	     */
	    private Boolean[] mTabHaveColorBtn = {false,true,false,false,true,false,false,true,false,false,false,false,false,false,false};
	    private Boolean[] mTabHaveImageBtn = {true,false,true,true,false,true,true,false,true,true,true,true,true,true,true};
	    /**
	     * Character used to left-pad item numbers; the color tabs hold "" and are not built
	     * through this table.
	     */
	    private String[][] mFlagChar = {
	    		                         {"0"},{""},{"0"},{"0"},{""},{"0"},{"0"},{""},{"0"},{"0"},{"0"},{"0"},{"0"},{"0"},{"0"}
	         };
	    /**
	     * Number of drawables in each image tab's single group; -1 marks the color tabs.
	     */
	    private int[][] mNameCount  = {
	    		                        {178},{-1},{75},{45},{-1},{45},{141},{-1},{45},{122},{45},{46},{66},{181},{65}
	    };
	    private String[] mPreColorName;
	    private String[][] mPreName;
        /////////////////////////////////////////////
		private Context context;
		
		/**
		 * Every per-tab table here holds 15 entries indexed by curTabPosition, so the tab position
		 * must be 0 to 14.
		 */
		private Boolean haveColorBtn()
    	{
    		return mTabHaveColorBtn[curTabPosition];
    	}
    	private Boolean haveImageBtn()
    	{
    		return mTabHaveImageBtn[curTabPosition];
    	}
    	private Boolean haveDeleteBtn()
    	{
    		// A tab gets a leading delete cell when its mDeleteName entry is non-null and not the
    		// "" literal; for tabs 1, 4, 7, 13 and 14 the entry is "".
    		return !(mDeleteName[curTabPosition]==null||mDeleteName[curTabPosition]=="");
    	}
	    
		/**
		 * The name prefixes must be filled before initVarStates, which reads them.
		 */
		public GridViewAdapterF(Context context){
			
			this.context = context;
	        /////////////////////////////////////////////
	        mPreColorName = new String[]{"","hair_color_","","","skin_color_","","","eye_color_","","","","","","",""};
			mPreName  = new String[][]{
					          {"hair1"},{""},{"ear1"},{"face2"},{""},{"body2"},{"eye2"},{""},
					          {"eyebrow2"},{"mouth2"},{"nose2"},{"feature2"},{"glasses1"},{"clothes2"},{"background1"}
			};

			initVarStates();
	        /////////////////////////////////////////////
		} 
        /**
         * Builds mName and count for the current tab. Example, tab 0: 178 items plus a delete cell
         * give count 179, so mName[0] is "hair0" and mName[1..178] are "hair10000" to "hair10177".
         * Example, tab 1 (color): count 27, with "color0", "hair_color_01" to "hair_color_25", and
         * then the picker name.
         */
        private void initVarStates()
        {
        	int c0 = 0;
        	if(haveImageBtn())
        	{
        		count = 0;
        		for(int i=0; i<mNameCount[curTabPosition].length; i++)
        		{
        			count+=mNameCount[curTabPosition][i];
        		}
        		// The delete cell takes one extra slot at the front.
        		count = haveDeleteBtn()?count+1:count;
        		
                mName = new String[count];
                
                c0=0;
                for(int j=0; j<mNameCount[curTabPosition].length; j++)
                {
                	// The one-slot shift for the delete cell is added only before the first group,
                	// so names start at index 1 when that cell exists.
                	c0 += j==0?haveDeleteBtn()?1:0:0;
                    for(int i=0; i<count-c0; i++){
                    	
                        // Numbers start at 0 in each group and are padded to mWidthNum digits, for
                        // example 7 with width 4 and "0" becomes "0007".
                        mName[i+c0]=mPreName[curTabPosition][j]+getPreFormatStringFromInt(i, mWidthNum[curTabPosition][j],mFlagChar[curTabPosition][j]);  //来决定前缀长度
                    }
                    c0 += mNameCount[curTabPosition][j];
                }
                if(haveDeleteBtn())
                {
                	// Written after the loop, so the delete name is the one left in slot 0.
                	mName[0] = mDeleteName[curTabPosition];
                }
                
	        }

        	else if(haveColorBtn())
	        {
                // Two more than the swatch count: slot 0 for reset and the last slot for the
                // picker.
                count = mColorNum[curTabPosition] + 2;
                mName = new String[count];  //额外1个位置留给函数调用颜色选择
                
        		for (int i = 1; i < count-1; i++) {
                    // Swatch numbers start at 1 and are padded to two digits, for example 5
                    // becomes "05"; getView resolves these names as color resources.
                    mName[i]=mPreColorName[curTabPosition]+getPreFormatStringFromInt(i,2,"0");
                }
                mName[count-1] = CALL_DEFINE_COLOR_PICK;  //in any case, the last item is setted by"CALL_DEFINE_COLOR_PICK"
        		mName[0]       = RESET_COLOR;
	        }
        }
        /**
         * Returns "" for any position outside 0 to count-1 instead of throwing.
         */
        public String getNameByPosition(int position)
        {
        	if(position>=0 && position < count)
        	{
        		return mName[position];
        	}
        	else
        	{
        		return "";
        	}
        	
        }
		
        @Override
        public int getCount() {

            return count;
        }
       
        @Override
        public Object getItem(int position) {

            // Both the item and its id are simply the position; the click handler works with
            // positions and names only.
            return position;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView,
                            ViewGroup parent) {

    	        View view;
    	        // A new view is built on every call and convertView is ignored, so each redraw
    	        // resolves its resources again.
    	        if(haveImageBtn())
    	        {
    	        	ImageView iv = new ImageView(context);
        	        // The activity decides locking per tab and position; a locked cell shows the
        	        // same drawable wrapped in a one-layer LayerDrawable.
        	        if(!((MainBaseActionActivity)GridViewFragment.this.getActivity()).isLockedItem(curTabPosition, position))
        	        {
                        iv.setImageResource(getResId(mName[position],"drawable"));
        	        }
        	        else
        			{
        		        Resources r = GridViewFragment.this.getResources();
        		        LayerDrawable ld = new LayerDrawable(new Drawable[]{ r.getDrawable(getResId( mName[position],"drawable"))});
        		        
        		        iv.setImageDrawable(ld);
        			}
        	        // The selected cell is marked only by its background drawable.
        	        if(curGridViewSelectedPosition == position)
        	        {
        	        	iv.setBackgroundResource(R.drawable.selected);
        	        }
        	        else
        	        {
        	        	iv.setBackgroundResource(R.drawable.unselected);
        	        }
                        AbsListView.LayoutParams para = new                AbsListView.LayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT));
        	        iv.setLayoutParams(para);
        	        view=iv;
    	        }
    	        
    	        else if(haveColorBtn())
    	        {
        	        ImageView iv = new ImageView(context);
            		// Color grid: cell 0 is the reset image, the middle cells are swatches and the
            		// last cell is the picker.
            		if(position ==0)
            		{
                        iv.setImageResource(getResId(mName[position],"drawable")); 
                        iv.setBackgroundResource(R.drawable.unselected); 		
            		}
            		else if(position<count-1)
            		{
                        // Each swatch shows the "at" image stretched over a background filled from
                        // the color resource named in mName.
                        iv.setImageResource(getResId("at","drawable")); 
                        iv.setScaleType(ImageView.ScaleType.FIT_XY);
                        iv.setBackgroundColor(getResources().getColor(getResId(mName[position],"color")));
            		}
            		else
            		{
                        iv.setImageResource(getResId("acolorpick","drawable")); 
                        iv.setBackgroundColor(Color.BLACK);
            		}
            		
        	        // Selection on a swatch swaps its image for "acolorselected" and keeps the
        	        // swatch color; the reset and picker cells change their background instead.
        	        if(curGridViewSelectedPosition == position)
        	        {
            		    if(position ==0)
                		{
            		    	iv.setBackgroundResource(R.drawable.selected);
                		}
                		else if(position<count-1)
                		{
                            iv.setImageResource(getResId("acolorselected","drawable")); 
                		}
                		else
                		{
                			iv.setBackgroundResource(R.drawable.acolorpickselected);
                		}
        	        }
                    
                    AbsListView.LayoutParams para = new                AbsListView.LayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
        	        iv.setLayoutParams(para);
        	        view=iv;
    	        }
    	        else
    	        {
        	        // Used only when the tab is marked neither as an image grid nor as a color
        	        // grid; it shows a plain numbered label.
        	        TextView tv = new TextView(context);
        	        tv.setText("Item " + position);
        	        tv.setTextColor(Color.BLACK);
        	        tv.setTextSize(24f);
                    AbsListView.LayoutParams para = new                AbsListView.LayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT));
        	        tv.setLayoutParams(para);
        	        tv.setGravity(Gravity.CENTER);
        	        tv.setBackgroundColor(Color.WHITE);
        	        view=tv;
    	        }
    	        
                return view;
           }
		
	}
	
	
    /////////////////////////////////////////////
    private int[][] mWidthNum  = {
    		               {4},{-1},                {4},{4},{-1},           {4},{4},{-1},           {4},{4},{4},{4},     {4},{4},{4}
    };
    /////////////////////////////////////////////
    /////////////////////////////////////////////
    public int getResId(String variableName, String resName) {
        // Looks up a resource id by name and type in the app's own package;
        // Resources.getIdentifier returns 0 when no such resource exists.
        return getActivity().getApplicationContext().getResources().getIdentifier(variableName, resName,
                                                                                  getActivity().getApplicationContext().getApplicationInfo().packageName);
    }
    /**
     * Left-pads N with prefix until it is lengthWidth characters long; longer numbers come back
     * unchanged, for example 12345 with width 4 stays "12345".
     */
    public String getPreFormatStringFromInt(int N, int lengthWidth, String prefix)
    {
    	String strTmp=""+N;
    	int prefixLength = lengthWidth-strTmp.length();
    	while(prefixLength>0)
    	{
    		strTmp = prefix + strTmp;
    		prefixLength --;
    	}
    	return strTmp;
    }
    /////////////////////////////////////////////
	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                             Bundle savedInstanceState) {
	    	
	        // The stored selection is read again here, so a rebuilt view shows the app's latest
	        // choice for this tab.
	        curGridViewSelectedPosition = MainBaseActionActivity.TABSelectedPosition[curTabPosition];
	    	
	        FrameLayout.LayoutParams fl =  new FrameLayout.LayoutParams (FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT); 
			FrameLayout fll = new FrameLayout(getActivity());
			fll.setLayoutParams(fl);
	        fll.setBackgroundColor(backgroundColor);
            final GridViewAdapterF gridViewAdapterF;
				
			// One density-independent pixel converted to pixels, used for the margins and both
			// cell spacings.
			int intDensityGridView = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
		
			final GridView gridView = new GridView(getActivity());
			// The margins are set on the same params object that the frame already holds, and that
			// object is then given to the grid too.
			fl.setMargins(intDensityGridView, intDensityGridView, intDensityGridView, intDensityGridView);
			gridView.setLayoutParams(fl);
            
	        gridView.setBackgroundColor(backgroundColor);
            
			// Three columns; the adapter's cells fill their column's width.
			gridView.setNumColumns(3);
	        gridView.setHorizontalSpacing(intDensityGridView);
	        gridView.setVerticalSpacing(intDensityGridView);     
            
            // Kept in a field so restoreCurSelectedItemGrid can reach the adapter. It stays null
            // until the view has been created.
            gridViewAdapter=gridViewAdapterF = new GridViewAdapterF(getActivity().getApplicationContext());
            gridView.setAdapter(gridViewAdapterF);
			// Create an anonymous implementation of OnItemClickListener
			AdapterView.OnItemClickListener oicl  = new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v,
                                        int position, long id) {
                    
									// These == tests compare references, not text. They match only
									// because mName holds the very CALL_DEFINE_COLOR_PICK and
									// RESET_COLOR constants. Names built at run time
									// would never reach the picker or reset branches.
									if(previousGridViewSelectedPosition != position
											||
										gridViewAdapterF.getNameByPosition(position)==CALL_DEFINE_COLOR_PICK
                       							||
                        				gridViewAdapterF.getNameByPosition(position)==RESET_COLOR
											)
					{

                        // The selection in force before this tap is saved so that
                        // restoreCurSelectedItemGrid can put it back.
                        previousGridViewSelectedPosition   = curGridViewSelectedPosition;
                        // Order matters: the old selection is saved before the new one overwrites
                        // it.
                        curGridViewSelectedPosition         = position;
						
						
                        gridViewAdapterF.notifyDataSetChanged();
			            
                        // These checks use the same reference comparison as the outer condition.
                        if(gridViewAdapterF.getNameByPosition(position)==CALL_DEFINE_COLOR_PICK)
                        {
									// Picker cell: no broadcast here; the color dialog takes over
									// with this position.
									showHoloColorDialogFragment(position);
							
                        }
                        else if(gridViewAdapterF.getNameByPosition(position)==RESET_COLOR)
                        {
                        	sendBroadcastSelectedCell(curTabPosition, position,gridViewAdapterF.getNameByPosition(position));
						}
                        else 
                        {
                        	// Locked and unlocked cells both end with the same broadcast; the
                        	// locked path also sets the selection and redraws again.
                        	if(!((MainBaseActionActivity)GridViewFragment.this.getActivity()).isLockedItem(curTabPosition, position))
                        	{
                            	sendBroadcastSelectedCell(curTabPosition, position,gridViewAdapterF.getNameByPosition(position));
                        	}
                        	else
                        	{
                        		curGridViewSelectedPosition = position;
                                gridViewAdapterF.notifyDataSetChanged();
                                sendBroadcastSelectedCell(curTabPosition, position,gridViewAdapterF.getNameByPosition(position));
							}
                        }

					}
					else  //已选中 则需要重新显示一次
					{
                        // Runs when the tapped cell equals the saved previous selection and is
                        // neither the picker nor reset; the selection is re-applied and
                        // re-broadcast without touching previousGridViewSelectedPosition.
                        curGridViewSelectedPosition = position;
                        gridViewAdapterF.notifyDataSetChanged();
                        sendBroadcastSelectedCell(curTabPosition, position,gridViewAdapterF.getNameByPosition(position));
					}
				}
			};
			// Create an anonymous implementation of OnItemSelectedListener
			AdapterView.OnItemSelectedListener oicl2 = new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View v,
                                           int position, long id) {
                    
				}
			

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
            
			};

			// Assign the listener to the AdapterView
			gridView.setOnItemClickListener(oicl);
			gridView.setOnItemSelectedListener(oicl2);    
			fll.addView(gridView);
	        return fll;
	    }
}
