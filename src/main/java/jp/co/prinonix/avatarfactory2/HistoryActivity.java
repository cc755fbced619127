/*
 * Shows saved pictures from the app's "game2016avatar" folder as a three-column grid of
 * thumbnails, newest number first. A tap returns the tapped file's path to the caller under the
 * "Key" extra with result code 1 and closes the screen. A long press selects a cell and asks for
 * confirmation; on yes, the file is deleted, its entry is removed from the properties config at
 * ConfigPath, and the list is reloaded through iniSourse. The screen closes once no files remain.
 * curGridViewSelectedPosition is the state that ties the taps, the dialog and the delete and edit
 * actions together.
 */
package jp.co.prinonix.avatarfactory2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class HistoryActivity extends Activity {

     
    
    /**
     * Adapter over an array of file paths; each cell decodes and scales its file into a square
     * thumbnail of W by H pixels.
     */
    public class HistoryAdapter extends BaseAdapter
    {
        private Context context;
        int margin = 1;
        /**
         * 160 is passed through AdaptScreen.screenTransformW in the constructor, and both sides
         * take the result.
         */
        private int H = 160;
        private int W = 160;
        /**
         * Starts at 0 when there are paths, and setPaths pulls it back to the last index when the
         * list shrinks; with an empty list it becomes -1.
         */
        private int pre_pos = -1;
        private String[] pathRes;
        
        public HistoryAdapter(Context context, String[] paths)
        {
            this.context = context;
            this.pathRes = paths;

            this.H = this.W = HistoryActivity.this.ads.screenTransformW(W);
            // One dp in pixels, used as padding around each thumbnail.
            margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());

            if(paths.length > 0)
            {
                pre_pos = 0;
            }
        }
        
        @Override
        public int getCount() {
            return pathRes.length;
        }

        public void setPaths(String[] paths)
        {
            this.pathRes = paths;
            if(pre_pos >= paths.length)
            {
                pre_pos = paths.length - 1;
            }
            
            // Invalidation, not a plain change notice, makes the grid drop its current views after
            // the list is replaced.
            notifyDataSetInvalidated();
        }
        
        @Override
        public Object getItem(int pos) {
            // An out-of-range position returns the exception's text instead of throwing, so
            // callers then get a string that is not a file path.
            try {
                return pathRes[pos];
            }
            catch (Exception e) {
                return e.toString();
            }
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int pos, View v, ViewGroup parent) {
            ImageView iv;
            
            // A recycled view keeps its earlier setup, and only the bitmap and background are
            // replaced.
            if(v == null)
            {
                iv = new ImageView(this.context);
                iv.setLayoutParams(new AbsListView.LayoutParams(W,H));
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                iv.setPadding(margin,margin,margin,margin);
            }
            else
            {
                iv = (ImageView)v;
            }
            
            // The file is decoded again on every getView call; the result is scaled to W by H.
            iv.setImageBitmap(MyCTools.ZoomBitmap(MyCTools.decodeFile(pathRes[pos], W), W, H));
            
            // The selected picture gets the "acolorselected" background and the others get "at";
            // the 1dp padding lets the background show as a frame.
            if(HistoryActivity.this.curGridViewSelectedPosition == pos)
            {
                iv.setBackgroundResource(R.drawable.acolorselected);
            }
            else
            {
                iv.setBackgroundResource(R.drawable.at);
            }

            // These params replace the W by H ones set when the view was created, so the cell
            // takes its size from its content.
            AbsListView.LayoutParams para = new                AbsListView.LayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT));
            iv.setLayoutParams(para);
              
            return iv;  
        }
    }
    
    public HistoryAdapter adapter;
    protected AdaptScreen ads;
    protected int backgroundColor = 0xFFE5E5E5;
    /**
     * -1 means nothing is selected; editBtn acts only above -1, and delBtn sets it back to -1.
     */
    public int curGridViewSelectedPosition = -1;
    /**
     * Path of the properties file that delBtn updates; it sits in the same base directory that
     * iniSourse uses.
     */
    private String ConfigPath;
    
    /**
     * Asks to confirm deleting the current selection; only Yes calls delBtn.
     */
    public void showDeleteDialog()
    {
        DialogInterface.OnClickListener listener=new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog,                   int which) {
                delBtn();
                dialog.dismiss();
            }
        };
        
        DialogInterface.OnClickListener listenerCancel=new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog,                   int which) {
                dialog.dismiss();
                
            }
        };
        
          
        AlertDialog.Builder ab=new AlertDialog.Builder(this);
        // Shows a 1-based number, so position 0 appears as "photo1".
        ab.setMessage("Delete photo" + (curGridViewSelectedPosition + 1)  +" from the list");
        ab.setPositiveButton("Yes", listener);
        ab.setNegativeButton("NO", listenerCancel);
        AlertDialog dialog = ab.create();
          
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Sets the dialog window's opacity to 0.6, so the screen shows through.
        lp.alpha = 0.6f;
        window.setAttributes(lp);
          
        dialog.show();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to internal storage when external app storage is not available.
        if(getExternalFilesDir(null) == null)
        {
            ConfigPath = getFilesDir().getPath() + "/MyPropertiesConfig_c.xml";
        }
        else
        {

            ConfigPath = getExternalFilesDir(null) + "/MyPropertiesConfig_c.xml";
        }
        
        
        ads = new AdaptScreen(HistoryActivity.this);
        initView();
    }
    
    /**
     * Does nothing when the selected file no longer exists on disk.
     */
    public void delBtn()
    {
        File     file = new File((String) adapter.getItem(curGridViewSelectedPosition));
       if(file.exists())
       {
           file.delete();
           // Runs before setPaths, while the adapter still holds the old array, so the same path
           // is removed from the config.
           MyPropertiesConfig.getInstance(ConfigPath).remove((String) adapter.getItem(curGridViewSelectedPosition));
           // Clears the selection before reloading, so no index points into the new list.
           curGridViewSelectedPosition = -1;
           adapter.setPaths(iniSourse());
           // An empty history closes the screen.
           if(adapter.getCount() <= 0){ backBtn();}
       }
    }
    
    public void backBtn()
    {
        finish();
    }

    public void editBtn()
    {
        if(curGridViewSelectedPosition > -1) {
            Bundle mBundle = new Bundle();
            mBundle.putString("Key", (String) adapter.getItem(curGridViewSelectedPosition));
            Intent mIntent = new Intent();
            mIntent.putExtras(mBundle);
            // Result code 1 with the path under "Key"; finish returns it to the caller.
            setResult(1,mIntent);
            finish();
        }
    }
   
    private void test()
    {
        String[] s = iniSourse();
    }

    /**
     * Lists every entry in the picture folder, chosen the same way as ConfigPath, and returns
     * their paths sorted.
     */
    public String[] iniSourse()
    {
        String fileImageFolderStr = "/game2016avatar";

        String folderPathStr ;
        if(getExternalFilesDir(null) == null)
        {
            folderPathStr = getFilesDir().getPath()+fileImageFolderStr;
        }
        else
        {
            folderPathStr = getExternalFilesDir(null).getPath() + fileImageFolderStr;
        }

        File    file = new File(folderPathStr);
        // File.listFiles returns null when the folder does not exist or cannot be read, and the
        // next line reads its length.
        File[] files = file.listFiles();
        String[] names = new String[files.length];
        String[] pathes = new String[files.length];
        for (int i = 0; i < files.length; i++)
        {

            pathes[i]= files[i].getPath();
            names[i] = "Icon " + i ;
        }

        // Sorts by number, largest first. Every character except digits, '+' and '-' is stripped
        // from the file name, and the rest is parsed as a number, so a file name holding 12 ranks
        // above one holding 9. Names that fail to parse compare as equal.
        Arrays.sort(pathes, new Comparator<String>(){
            // 按路径中的数字倒排
            public int compare(String lhs, String rhs) {

                double l = 0,r = 0;
                try {
                    r = Double.parseDouble(new File(rhs).getName().replaceAll("[^-+\\d]", ""));
                    l = Double.parseDouble(new File(lhs).getName().replaceAll("[^-+\\d]", ""));
                    // Casting the difference to int gives a negative, zero or positive result, so
                    // a larger number sorts earlier.
                    return  (int)(r - l);
                } catch (Exception e) {
                    return 0;
                }


            }
        });

    	return pathes;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();

    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        backBtn();
    }
    /**
     * Inflates activity_history, builds the grid in code and adds it to LinearLayout01; the backIv
     * view is wired to the back handler.
     */
    private void initView() {
        
        setContentView(R.layout.activity_history);

        FrameLayout.LayoutParams fl =  new FrameLayout.LayoutParams (FrameLayout.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.FILL_PARENT); 
        
        int intDensityGridView = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());

        final GridView gridView = new GridView(this);
        fl.setMargins(intDensityGridView, intDensityGridView, intDensityGridView, intDensityGridView);
        gridView.setLayoutParams(fl);
        
        gridView.setBackgroundColor(backgroundColor);
        
        gridView.setNumColumns(3);
        gridView.setHorizontalSpacing(intDensityGridView);
        gridView.setVerticalSpacing(intDensityGridView);     
        
        final HistoryAdapter gridViewAdapterF;
        // The adapter is kept in a field so delBtn and editBtn can read paths from it and reload
        // it.
        this.adapter=gridViewAdapterF = new HistoryAdapter(HistoryActivity.this,iniSourse());
        gridView.setAdapter(gridViewAdapterF);
        
        // Create an anonymous implementation of OnItemClickListener
        AdapterView.OnItemClickListener oicl  = new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                // A tap selects and redraws, then editBtn returns this file and closes at once.
                curGridViewSelectedPosition         = position;

                gridViewAdapterF.notifyDataSetChanged();

                editBtn();
            }
        };
        
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            // 参数（父视图，点击的view，点击的位置，被点击的id）
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                    // A long press only selects and opens the confirmation; the delete happens
                    // later in delBtn.
                    curGridViewSelectedPosition         = position;
                    gridViewAdapterF.notifyDataSetChanged();

                    showDeleteDialog();

            // Returning true consumes the long press, so the tap listener does not fire for it as
            // well.
            return true;
            }
        });


        
        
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

        ((LinearLayout) findViewById(R.id.LinearLayout01)).addView(gridView);
        
        // The on-screen back button goes through the same path as the system back key.
        findViewById(R.id.backIv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


}
