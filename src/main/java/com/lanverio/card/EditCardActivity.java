/*
 * Lets the user put a caption on a card picture and share the result. The card is taken from one
 * of two shared lists using the intent's "type" and "position" extras, its image is loaded, and
 * redoLayout scales it to the screen width and lays a transparent, screen-sized text layer over it
 * in a gesture view. A bottom popup with an edit field supplies the caption, and ok, cancel and
 * the colour and size dialogs all redraw the layer through drawText. Sharing renders either the
 * bare card or the whole frame to a PNG in a temp folder and passes its path on. hasCount stays
 * false until redoLayout has run; before that the popup, the dialogs' redraw and sharing all do
 * nothing.
 */
package com.lanverio.card;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.lanverio.BaseActivity;
import com.lanverio.MuslimApplication;
import com.lanverio.R;
import com.lanverio.card.colorpickerview.dialog.ColorPickerDialogFragment;
import com.lanverio.card.colorpickerview.dialog.ColorPickerDialogFragment.ColorPickerDialogListener;
import com.lanverio.card.textpickerview.dialog.TextPickerDialogFragment;
import com.lanverio.card.textpickerview.dialog.TextPickerDialogFragment.TextPickerDialogListener;
import com.lanverio.download.AsnycImageLoader;
import com.lanverio.download.AsnycImageLoader.ImageCallback;
import com.lanverio.utils.FileUtil;
import com.lanverio.utils.ShareUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class EditCardActivity extends BaseActivity implements OnClickListener,
        ColorPickerDialogListener, TextPickerDialogListener {
    /**
     * Values of the intent's "type" extra: 1 reads the premium card list and 2 the free one. Any
     * other value gives an empty list, and the activity closes.
     */
    public static final int LOAD_MORE_CATEGORY_FREE = 2;
    public static final int LOAD_MORE_CATEGORY_PREMIUM = 1;
    public static String URL = "url";
    /**
     * Set by finish(). It makes redoLayout do nothing when the image arrives after the activity
     * has started closing.
     */
    private boolean isFinish;
    PopupWindow popupWindow;
    EditText msgEditText;
    /**
     * Caption colour as ARGB, opaque white until the colour dialog changes it. defColor is kept
     * for the placeholder caption drawn on cancel.
     */
    int color = 0xFFFFFFFF;
    /**
     * Caption size in pixels, passed straight to TextPaint.setTextSize. defTextSize is the size of
     * the placeholder.
     */
    int textSize = 40;
    int defTextSize = 40;
    int defColor = 0xFFFFFFFF;
    
    private ImageButton okBt;
    private ImageButton cancelBt;
    /**
     * Full-size card image from the loader. textLayerBitmap is a transparent layer the size of the
     * scaled card; drawText copies it on every draw, so earlier captions never pile up on it.
     */
    Bitmap bitmap;
    Bitmap textLayerBitmap;
    
    private LinearLayout titleBar;
    private FrameLayout rootFrame;
    private FrameLayout clickFrame;
    private ImageView image;
    private ResizeLayout parentLayout;
    private volatile List<CardEntity> cardList;
    private CardEntity entity;
    
    private ImageView mBackBtn;
    private ImageView mFontColorBtn;
    private ImageView mFontTextBtn;
    private ImageView mShareBtn;

    
    private View mLoadingView;//进度条
    /**
     * Becomes true at the end of redoLayout.
     */
    private boolean hasCount;
    private boolean hasMeasured = false;
    private int screenWidth;
    private int mWidth;
    
    private int bottom;
    private int imgHeigh;
    private int imgWidth;
    private int mCurrentPosition; // 当前图片位置
    
    private ImageView addTextBtn;
    BrowseImageView biv;
    /**
     * Placement of the text layer inside biv. It holds the centring offset from redoLayout and is
     * reapplied on cancel.
     */
    Matrix currentMatrix = new Matrix();
    
    /**
     * Last confirmed caption. It is empty after cancel, so the popup then reopens with an empty
     * field.
     */
    String msg = "";
    int x = 100;
    int y = 200;
    private int defX = 100;
    private int defY = 200;
    
    private AsnycImageLoader loader = null;
    public static String LINKBREAK = "\n";
    private static final int DIALOG_ID = 0;
    
    String defMsg;
	String hintMsg;
	
	private LinearLayout msgBar;
	
	
	TextWatcher mTextWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
			// Caps the caption at MAX_CHARACTER (140) characters: pasting 150 shows the hint toast
			// and drops the last 10. The setText below fires this watcher again, but the length is
			// then 140, so the branch is skipped.
			if (msgEditText.getText().length() > MAX_CHARACTER) {
				
				Toast.makeText(EditCardActivity.this, hintMsg, Toast.LENGTH_SHORT).show();
							
				s.delete(MAX_CHARACTER, msgEditText.getText().length());
				
				msgEditText.setText(s);
				// setText moves the cursor to the start, so it is put back at the end.
				msgEditText.setSelection(s.length());
				

			}
		}
	}; 
	
    
    /**
     * True while no caption has been confirmed. While it is set, drawText outlines the text area
     * in white and genImg shares the card without the text layer.
     */
    boolean isDrawRect = true;
    private int mType = -1;
    
    int MAX_CHARACTER = 140;
    
	private Handler mPopHandler = new Handler();
	/**
	 * Opens the keyboard for the edit field. It is posted with zero delay, so it runs on a later
	 * pass of the main thread, after showAtLocation has returned.
	 */
	public Runnable mRunnable = new Runnable() {
    	 public void run(){
    		 openBoard(EditCardActivity.this);
    	 }
    }; 
    
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        isFinish = false;
        defMsg = getResources().getString(
    			R.string.edit_default_hint);
    	
    	hintMsg = getResources().getString(
				R.string.edit_card_hint);
        
        setContentView(R.layout.activity_editcard);
        
        // 根据设备的分辨率算出当前显示的图片大小
        final DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Display width in pixels; the card and the text layer are both sized to it.
        screenWidth = dm.widthPixels;
        
        loader = new AsnycImageLoader();
        MuslimApplication.getInstance().addActivity(this);

        parentLayout = (ResizeLayout) findViewById(R.id.parent_layout);

        // The keyboard states that ResizeLayout reports are received here but not acted on.
        parentLayout
                .setOnKeyboardStateChangedListener(new ResizeLayout.IOnKeyboardStateChangedListener()
                {

                    @Override
                    public void onKeyboardStateChanged(int state)
                    {
                    }
                });
        rootFrame = (FrameLayout) findViewById(R.id.root_frame);
        clickFrame = (FrameLayout) findViewById(R.id.click_frame);
        // Tapping anywhere on this frame reopens the caption popup.
        clickFrame.setOnClickListener(this);
        titleBar = (LinearLayout) findViewById(R.id.title_bar);

        image = (ImageView) findViewById(R.id.img);
        
        mBackBtn = (ImageView)findViewById(R.id.back);
        mShareBtn = (ImageView)findViewById(R.id.share);
        mFontColorBtn = (ImageView)findViewById(R.id.font_color);
        mFontTextBtn = (ImageView)findViewById(R.id.font_size);
        addTextBtn = (ImageView)findViewById(R.id.add_text);
        
        biv = (BrowseImageView) findViewById(R.id.gesturimage);
        mLoadingView = findViewById(R.id.loading);
        
        mBackBtn.setOnClickListener(this);
        mFontColorBtn.setOnClickListener(this);
        mFontTextBtn.setOnClickListener(this);
        mShareBtn.setOnClickListener(this);
        addTextBtn.setOnClickListener(this);
        
        Intent intent = getIntent();
        // Index into the chosen list, 0 when the extra is absent. type defaults to -1, which picks
        // no list.
        mCurrentPosition = intent.getIntExtra("position", 0);
        mType = intent.getIntExtra("type", -1);
        initData();
    }
    
    /**
     * Picks the card at the intent's position and starts loading its image. It closes the activity
     * when the list is empty or the position is past its end. With a cached image, redoLayout runs
     * before this method returns.
     */
    private void initData() {
    	cardList = getDataList(mType);

		if (cardList == null || cardList.isEmpty()) {
			finish();
			return;
		}

		if (cardList.size() > mCurrentPosition) {
			entity = cardList.get(mCurrentPosition);
			
			
			loadImage(entity.getUrl(), R.id.img);
			
		} else {
			finish();
			return;
		}
    }
    
    /**
     * Runs once the card bitmap is set. It scales the card, builds the text layer with the
     * placeholder caption, centres that layer, hides the progress view, and opens the popup and
     * keyboard.
     */
    public void redoLayout()
    {
        if (bottom < 0 || isFinish) {
			return;
		}
        
        if (bitmap == null) {
        	initData();
        }
        
        // Scales the card to the screen width and keeps its aspect ratio. A 540x960 image on a
        // 1080-pixel-wide screen gives ratio = 2.0 and proH = 1920.
        float ratio = (float)screenWidth/bitmap.getWidth();
        
        float proH = ratio *bitmap.getHeight();
     
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, screenWidth, new Double(proH).intValue(), true);

        // Integer height used for both views and the text layer. The fraction of proH is dropped,
        // so 1919.6 becomes 1919.
        int tHeigh  =  new Double(proH).intValue();
        
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                screenWidth,tHeigh);
        
        
        image.setLayoutParams(layoutParams);
        biv.setLayoutParams(layoutParams);
        biv.setParentView(image);
        
        image.setImageBitmap(scaledBitmap);
        // Transparent ARGB_8888 layer matching the scaled card; every drawText call copies it as
        // its base.
        textLayerBitmap = Bitmap.createBitmap(screenWidth, tHeigh, Config.ARGB_8888);
		// The placeholder defMsg is drawn in the default colour and size, with the white outline,
		// because isDrawRect starts true.
		Bitmap b = drawText(textLayerBitmap, defMsg, 0,
				this.x, this.y, defColor, defTextSize);
		float scale = 1;
        
        currentMatrix.postScale(scale, scale);
        biv.setImageBitmap(b);
        biv.setis_Editable(true);
        // Centres the cropped text bitmap over the card: a 1080x1920 card with a 400x120 caption
        // gives offsets 340 and 900. The offset is added to currentMatrix on top of any
        // translation it already holds.
        int dif =  (screenWidth-b.getWidth())/2;
        int difH =  (tHeigh-b.getHeight())/2;
        currentMatrix.postTranslate(dif, difH);
        biv.setImageMatrix(currentMatrix);
        // 去掉进度条
		mLoadingView.setVisibility(View.GONE);
		hasCount = true;
		// Opens the popup right away, then asks for the keyboard once the popup is up.
		showPopupWindow(EditCardActivity.this,rootFrame);
		mPopHandler.postDelayed(mRunnable, 0);
	}
    
    @Override
	public void finish() {
		
		// Lets redoLayout see that the activity is closing.
		isFinish = true;
		super.finish();
	}
    
    /**
     * The popup and its listeners are built only once and then reused. Later calls only refresh
     * the hint, the text and the focus before showing it again. Nothing is shown before the card
     * has arrived, since ok and cancel draw on the text layer that redoLayout makes.
     */
    public void showPopupWindow(Context cont, View anchor)  {
        if (!hasCount) {
            return;
        }

        if (popupWindow == null) {
            LayoutInflater inflater = (LayoutInflater) cont
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.popup_edit, null, false);
            popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
            msgEditText = (EditText) view.findViewById(R.id.msg_et);
            ImageButton okBt = (ImageButton) view.findViewById(R.id.bt_ok);
            ImageButton cancelBt = (ImageButton) view.findViewById(R.id.bt_cancel);
            
            msgEditText.addTextChangedListener(mTextWatcher);
            // Tapping the field makes the popup focusable again, so the keyboard can type into it.
            msgEditText.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					popupWindow.setFocusable(true);
				}
			});
            okBt.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    msg = msgEditText.getText().toString();
                    // A blank or whitespace-only caption falls back to defMsg. defMsg then also
                    // refills the field when the popup next opens.
                    if (msg.trim().equals("")) {
						msg = defMsg;
					}
                    // A confirmed caption is drawn without the white outline, and genImg will then
                    // capture the whole frame.
                    isDrawRect = false;
                    
                    Bitmap b = drawText(textLayerBitmap, msg, 0, x,y, color, textSize);
                    biv.setImageBitmap(b);
                    // The popup is made unfocusable before it closes; the dismiss listener hides
                    // the keyboard.
                    popupWindow.setFocusable(false);
                    popupWindow.dismiss();
                }
            });
            cancelBt.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Cancel restores the placeholder in the default colour and size, with its
                    // outline, and resets the stored placement.
                    isDrawRect = true;
                    Bitmap b = drawText(textLayerBitmap, defMsg, 0, x,y, defColor, defTextSize);
                    biv.setImageBitmap(b);
                    msg = "";
                    
                    
                    
                    biv.setis_Editable(true);
                    biv.setImageMatrix(currentMatrix);
                    popupWindow.setFocusable(false);
                    popupWindow.dismiss();
                }
            });
            // Runs however the popup closes, including a tap outside it, so the keyboard is hidden
            // each time.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
            {
                
                @Override
                public void onDismiss()
                {
                    closeBoard(EditCardActivity.this);
                }
            });
        }
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setOutsideTouchable(true);
        // A background is set so that, with outside touches enabled, a tap outside the popup
        // dismisses it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    
        popupWindow.setFocusable(true);
        SpannableString ss = new SpannableString(hintMsg);
        // The hint is shown at 12; the true flag means the size is in density-independent pixels.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(12,true);
        ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        msgEditText.setHint(new SpannedString(ss));
        // Refills the field with the last confirmed caption: empty after cancel, defMsg after a
        // blank ok.
        msgEditText.setText(msg);
        msgEditText.setSelection(msgEditText.getText().length());// 指定光标所在位置(文本内容最后)

        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    
	/**
	 * Returns the shared card list for the activity's type. It returns a new empty list when the
	 * type matches neither constant or the list is null, so callers never get null.
	 */
	private List<CardEntity> getDataList(int type) {
		List<CardEntity> cardBeanList = null;
		switch (mType) {
		case LOAD_MORE_CATEGORY_PREMIUM:
			cardBeanList = CardPremiumFragment.getCardBeanList();
			break;
		case LOAD_MORE_CATEGORY_FREE:
			cardBeanList = CardFreeFragment.getCardBeanList();
			break;
		}
		return cardBeanList != null ? cardBeanList : new ArrayList<CardEntity>();
	}
    /**
     * Renders the card to a PNG in the temp share folder and hands its path to the share helper.
     * With no confirmed caption (isDrawRect), only the card ImageView is drawn; otherwise the
     * whole rootFrame is drawn, card and text layer together.
     */
    private void genImg() {
        if (hasCount) {
            Bitmap bitmap = null;
            
            //移除旧文件
            deleteFile(new File(FileUtil.getSaveTempSharePath()));
            // Before this, the temp folder is pruned by deleteFile.
            if (isDrawRect) {
            
                bitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(),
                        Bitmap.Config.ARGB_8888);
                //将此图片作为参数初始化Canvas画布
               
               
                Canvas canvas = new Canvas(bitmap);
                image.draw(canvas);
            }else {
                 bitmap = Bitmap.createBitmap(rootFrame.getWidth(), rootFrame.getHeight(),
                        Bitmap.Config.ARGB_8888);
                //将此图片作为参数初始化Canvas画布
             
               
                Canvas canvas = new Canvas(bitmap);
                rootFrame.draw(canvas);
            }
            String file = generateFileName();
            if (bitmap != null) {
                FileUtil.saveBitmapFile(FileUtil.getSaveTempSharePath(),file,
                        bitmap);
            }
       
            
            // The path here must match the name the saved file gets: the folder, then the
            // generated name, then ".png".
            ShareUtils.shareMsg(this, this.getString(R.string.sendto), "",
                    "", FileUtil.getSaveTempSharePath()+"/"+file+".png", 2);  
        }
    }
    
    /**
     * Deletes a plain file outright. A folder is only emptied once it holds more than ten entries,
     * so up to ten shared images are kept. Each entry gets a single delete call, which does not
     * remove a subfolder that still has contents.
     */
    public void deleteFile(File file) {
        
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            }else if (file.isDirectory()) {
                
                File[] files = file.listFiles();
                if (files == null || files.length==0) {
                    return;
                }
                if (files.length > 10) {
                    for (int i = 0; i < files.length; i++) {
                        files[i].delete();
                    }
                }
            }

        }
    }
    /**
     * Builds a nine-character name from the day of month, hour, minute and second (ddHHmmss) plus
     * one random digit from 0 to 9. For example, 14:03:27 on the 5th with digit 7 gives 051403277.
     * Two shares in the same second get the same name one time in ten.
     */
    private String generateFileName() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ddHHmmss");
        Date date = new Date();
        String str = simpleDateFormat.format(date);

        Random rand = new Random();
        int random = rand.nextInt(10);

        StringBuffer buffer = new StringBuffer();
        buffer.append(str).append(random);
        return buffer.toString();
    }
    
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        // The card frame and the add-text button both reopen the popup and then raise the
        // keyboard.
        case R.id.click_frame:
			showPopupWindow(EditCardActivity.this,rootFrame);
			mPopHandler.postDelayed(mRunnable, 0);
			break;
        case R.id.add_text:
            showPopupWindow(EditCardActivity.this,rootFrame);
			mPopHandler.postDelayed(mRunnable, 0);
			break;
        case R.id.share:
            genImg();
            break;
        case R.id.font_color:
            onClickColorPickerDialog();
            break;
        case R.id.btn_color:
            onClickColorPickerDialog();
            break;
        case R.id.font_size:
            onClickTextPickerDialog();
            break;
        // Same effect as the popup's cancel button, except that the edit field is cleared rather
        // than msg.
        case R.id.bt_cancel:
        	closeBoard(EditCardActivity.this);
            isDrawRect = true;
            Bitmap b = drawText(textLayerBitmap, defMsg, 0, x,y, defColor, defTextSize);
            biv.setImageBitmap(b);
            msgEditText.setText("");
            biv.setis_Editable(true);
            biv.setImageMatrix(currentMatrix);
            break;
        // Same steps as the popup's ok button, with the keyboard hidden first.
        case R.id.bt_ok:
        	closeBoard(EditCardActivity.this);
			msg = msgEditText.getText().toString();
			if (msg.trim().equals("")) {
				msg = defMsg;
			}
			isDrawRect = false;
			Bitmap bp = drawText(textLayerBitmap, msg, 0, x,y, color, textSize);
			biv.setImageBitmap(bp);
            break;
        }

    }

    /**
     * Opens the colour picker preset to the current colour; the choice arrives in onColorSelected.
     */
    public void onClickColorPickerDialog() {
        ColorPickerDialogFragment cpd = ColorPickerDialogFragment.newInstance(
                DIALOG_ID, "Font Color", null, color, true);
        cpd.show(getFragmentManager(), "d");
    }

    @Override
    public void onColorSelected(int dialogId, int color) {
        this.color = color;
        // Before the card has arrived there is no text layer yet; the colour is used once it is.
        if (!hasCount) {
            return;
        }
        // Redraws from the field's current text, so unconfirmed typing is drawn too. isDrawRect is
        // left as it is, so the outline stays until ok.
        msg = msgEditText.getText().toString();
        if (msg.trim().equals("")) {
			msg = defMsg;
		}
        Bitmap b = drawText(textLayerBitmap, msg, 0, x,y, color, textSize);
        biv.setImageBitmap(b);
    }

    @Override
    public void onDialogDismissed(int dialogId) {
    }
    /**
     * Opens the size picker preset to textSize; the choice arrives in onTextSelected.
     */
    public void onClickTextPickerDialog() {
        TextPickerDialogFragment tpd = TextPickerDialogFragment.newInstance(
                DIALOG_ID, "Font Size", null, textSize, true);
        tpd.show(getFragmentManager(), "d");
    }

    @Override
    public void onTextSelected(int dialogId, int textSize) {
        // Stored even before the card is ready, so the next draw uses it.
        this.textSize = textSize;
        if (!hasCount) {
            return;
        }
        msg = msgEditText.getText().toString();
        if (msg.trim().equals("")) {
			msg = defMsg;
		}
        Bitmap b = drawText(textLayerBitmap, msg, 0, x,y, color, textSize);
        biv.setImageBitmap(b);
    }

    /**
     * 通过将参数bitmap作为画布容器，画text在其上，返回画布对应的bitmap
     * 
     * @param bitmap
     * @param text
     * @param x
     * @param y
     * @param color
     * @param size
     * @return
     */
    public Bitmap drawText(Bitmap bitmap, String text, float degree, float x,
            float y, int color, float size) {
        // Works on a copy, so the layer passed in stays transparent and each call starts from a
        // blank layer.
        Bitmap b = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(b);
        // Draw the text onto the bitmap
        TextPaint textPaint = new TextPaint();
        textPaint.setColor(color);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(size);

        // Wraps the text at the layer's width, left-aligned, with normal line spacing.
        StaticLayout staticLayout = new StaticLayout(text, textPaint,
                bitmap.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1, 0, true);

        staticLayout.getWidth();

        Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        strokePaint.setTextSize(size);
        strokePaint.setAntiAlias(true);
        canvas.drawColor(Color.TRANSPARENT);

        strokePaint.setStrokeWidth(1);

        strokePaint.setStyle(Paint.Style.STROKE);
        // The outline is white only while isDrawRect is set; otherwise it is drawn transparent and
        // cannot be seen.
        if (isDrawRect) {
            strokePaint.setColor(Color.WHITE);
        }else {
            strokePaint.setColor(Color.TRANSPARENT);
        }
        
       // For multi-line text, the width is measured on the line with the most characters. A break
       // at index 0 is not matched, so such text is measured whole.
       if (text.indexOf(LINKBREAK)>0) {
            text=   getLongest(text.split(LINKBREAK));
        }
       
       // Pixel width of that line, capped at the layout width: a 1300-pixel line on a 1080-pixel
       // layer gives 1080.
       int max = getTextWidth(strokePaint, text);
       
       if (max > staticLayout.getWidth()) {
           max = staticLayout.getWidth();
       }
        
        // Outline box from the top-left corner to the measured width and the full layout height.
        canvas.drawRect(0, 0 , getTextWidth(strokePaint, text), staticLayout.getHeight(), strokePaint);
        staticLayout.draw(canvas);
        
        // Crops the result to the caption: width max, and the height of all wrapped lines.
        b = Bitmap.createBitmap(b, 0, 0,max, staticLayout.getHeight());

        return b;
    }

    /**
     * Returns the element with the most characters. On a tie the earlier one stays, so
     * {"abc","xyz","de"} gives "abc". An empty array gives the empty string.
     */
    private String getLongest(String[] split)
    {
        String max = "";
        for (int i = 0; i < split.length; i++)
        {
            
            if (max.length()>=split[i].length()) {
                max = max;
            }else {
                max = split[i];
            }
            
        }
        
        return max;
    }

    /**
     * Adds up each character's advance, rounded up: widths 10.2 and 7.5 give 11 + 8 = 19. Null or
     * empty text gives 0.
     */
    public static int getTextWidth(Paint p, String txt) {
        int len = 0;
        if (txt != null && txt.length() > 0) {
            int nSize = txt.length();
            float[] widths = new float[nSize];
            p.getTextWidths(txt, widths);
            for (int i = 0; i < nSize; i++) {
                len += (int) Math.ceil(widths[i]);
            }
        }
        return len;
    }

    /**
     * Hides the keyboard for the window that holds rootFrame.
     */
    public void closeBoard(Context context) {

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // 隐藏软键盘
        imm.hideSoftInputFromWindow(rootFrame.getWindowToken(), 0);
    }

    /**
     * Asks the input method to show the keyboard for the caption field. The field exists only
     * after showPopupWindow has built the popup.
     */
    public void openBoard(Context context) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(msgEditText, 0);
        
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
    
	/**
	 * 异步加载图片
	 * @param url
	 * 			图片的网络地址
	 * @param viewId
	 * 			视图ID
	 */
    public void loadImage(String url,int viewId) {
        	findViewById(viewId);
        	Drawable cacheDrawable = loader.loadDrawable(url, new ImageCallback() {

					@Override
					public void imageLoaded(Drawable imageDrawable) {
						// A failed download gives null; the editor then stays without the card.
						if (imageDrawable == null) {
							return;
						}
						// The drawable is cast to BitmapDrawable, and its bitmap becomes the card
						// source for redoLayout.
						bitmap = ((BitmapDrawable) imageDrawable).getBitmap();

						redoLayout();
					}
				});
		
		// When the loader hands back a drawable at once, it is laid out immediately; otherwise the
		// callback does it.
		if (cacheDrawable != null) {
			// 缓存中已有图片时直接显示
			bitmap = ((BitmapDrawable) cacheDrawable).getBitmap();
			redoLayout();
		}

    }
    
    /**
     * Converts pixels to dip, rounding to the nearest value: 100 px at density 3.0 gives 33.3 +
     * 0.5, cut to 33.
     */
    public static final int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
