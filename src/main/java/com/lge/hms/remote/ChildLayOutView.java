/*
 * Inflates a layout resource as a child of this LinearLayout and runs a press cycle for the child
 * views listed in resIdListMap. Each entry maps a view id to its normal and selected drawables, a
 * view type and a payload. onTouch routes down, move, up and cancel to the action methods. A press
 * swaps in the selected images and reports DOWN_SEND. Leaving the pressed view's screen rectangle
 * restores the normal images and marks the press as out of bounds. Release restores the normal
 * images and, only when still in bounds, reports UP_SEND and calls the action-down listener.
 * Entries must be in the map before setListener runs in the constructor.
 */
package com.lge.hms.remote;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ChildLayOutView extends LinearLayout implements View.OnTouchListener {

	/**
	 * Action codes for chagneChildViewImage: swap in the selected or the normal resources.
	 */
	private final int CHANGE_SELECTION = 0;
	private final int CHANGE_NORMAL = 1;

	public final static int IMAGE_VIEW_TYPE = 5;
	public final static int IMAGE_BUTTON_TYPE = 6;
	public final static int NORMAL_BUTTON_TYPE = 4;

	/**
	 * For normal buttons a back*Id value of -1 means no text style is applied.
	 */
	public final static int NO_STYLE_ID = -1;

	/**
	 * When both the selected source and background ids equal -1, a press changes no image.
	 */
	public final static int NO_IMAGE_ID = -1;

	/**
	 * commStatus values given to OnCommunication: DOWN_SEND on press, UP_SEND on an in-bounds
	 * release.
	 */
	public static final int DOWN_SEND = 1;

	public static final int UP_SEND = 2;

	public static final int DOWN_UP_SEND = 3;

	/**
	 * feedback values: a press sends HAPTIC_OFF and an in-bounds release sends HAPTIC_ON.
	 */
	public final static int HAPTIC_ON = 7;

	public final static int HAPTIC_OFF = 8;

	/**
	 * Id of the view being pressed. 0 means no press, and changeImageNor then does nothing.
	 */
	protected int btnvisibleID = 0;

	/**
	 * Screen-coordinate rectangle of the pressed view, filled by setBound.
	 */
	private int boundLeft;

	private int boundRight;

	private int boundTop;

	private int boundBottom;

	/**
	 * Set once a move leaves the rectangle or a cancel arrives. While set, release sends nothing.
	 */
	protected boolean bOutofBound = false;

	/**
	 * Reused buffer for getLocationOnScreen, holding x then y.
	 */
	private int[] loc = new int[2];

	/**
	 * Keyed by the decimal string of the view id, so every lookup converts the int id with
	 * Integer.toString.
	 */
	private Map<String, resourceList> resIdListMap;

	private Context context = null;

	/**
	 * The boolean returned by the listener is ignored by communication.
	 */
	protected interface OnCommunicationListener {
		boolean OnCommunication(int commStatus, int feedback, Object data,
				int buttonId);
	}
	
	protected interface OnActionDownListener{
		boolean OnActionDown(int id);
	}

	private OnCommunicationListener CM = null;
	protected OnActionDownListener AD = null;

	/**
	 * id is a layout resource whose root must be a LinearLayout because of the cast. initMem must
	 * run before registerViewId, and setListener must run after it, because setListener attaches
	 * touch handling only to ids already in the map.
	 */
	public ChildLayOutView(Context context, int id) {
		super(context);
		this.context = context;
		View layoutView;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutView = (LinearLayout) inflater.inflate(id, null, false);
		this.addView(layoutView);
		initMem();
		registerViewId();
		setListener();

		this.setOnTouchListener(this);
	}

	public ChildLayOutView(Context context, int id, resourceList[] reslistIn) {
		super(context);
		this.context = context;
		View layoutView;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutView = (LinearLayout) inflater.inflate(id, null, false);
		this.addView(layoutView);
		initMem();
		registerViewId(reslistIn);
		setListener();

		this.setOnTouchListener(this);
	}

	public void setOnCommunicationListener(OnCommunicationListener listener) {
		CM = listener;
	}

	public void setOnActionDownListener(OnActionDownListener listener) {
		AD = listener;
	}

	protected void initMem() {
		this.resIdListMap = new HashMap<String, resourceList>();
	}

	/**
	 * Empty hook that a subclass can override to fill the map, for example through setResId.
	 */
	protected void registerViewId() {

	}

	/**
	 * An entry with the same objectId as an earlier one replaces it.
	 */
	protected void registerViewId(resourceList[] reslistIn) {

		for (int loop = 0; loop < reslistIn.length; loop++)
			this.resIdListMap.put(Integer.toString(reslistIn[loop]
					.getObjectId()), reslistIn[loop]);

	}

	/**
	 * Records the bounds before changing images, which also clears bOutofBound left from the
	 * previous press.
	 */
	protected void actionTouchDown(View v, MotionEvent event) {
		btnvisibleID = v.getId();
		setBound(v);
		changeImageSel(btnvisibleID);
		doCommunication(DOWN_SEND, HAPTIC_OFF, btnvisibleID);
	}

	protected void actionTouchMove(View v, MotionEvent event) {
		// Leaving the bounds restores the normal image; bOutofBound stays set, even back inside,
		// so the up event sends nothing.
		if (bOutofBound || isOutOfBound(event)) {
			changeImageNor();
		}
	}

	/**
	 * Called on release, not on press. Always returns true.
	 */
	private boolean callActiondown(int resourceId) {
		
		if(AD != null)
			AD.OnActionDown(resourceId);
		
		return true;
	}
	
	/**
	 * Clearing btnvisibleID and the bounds afterwards keeps a later stray move or up from touching
	 * this view's images.
	 */
	protected void actionTouchUp(View v, MotionEvent event) {
		changeImageNor();
		if (!bOutofBound){
			doCommunication(UP_SEND, HAPTIC_ON, btnvisibleID);
			callActiondown(btnvisibleID);
		}
		btnvisibleID = 0;
		setBound(null);
	}

	protected void changeImageNor() {
		if (btnvisibleID != 0)
			chagneChildViewImage(CHANGE_NORMAL, btnvisibleID);
	}

	protected boolean changeImageSel(int id) {
		return chagneChildViewImage(CHANGE_SELECTION, id);
	}

	protected void communication(int commStatus, int feedback, Object data,
			int buttonId) {
		if (CM != null)
			CM.OnCommunication(commStatus, feedback, data, buttonId);
	}

	/**
	 * Attached both to this layout and to each registered child. Returning true consumes the down
	 * event, so the move and up events of the same gesture arrive here.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			actionTouchDown(v, event);
			break;
		case MotionEvent.ACTION_MOVE:
			actionTouchMove(v, event);
			break;
		case MotionEvent.ACTION_UP:
			actionTouchUp(v, event);
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled press ends as one dragged off the button: normal image, no release sent.
			bOutofBound = true;
			actionTouchUp(v, event);
			break;
		default:
			break;
		}

		return true;

	}

	/**
	 * The argument order puts the selected background first, matching the resourceList
	 * constructor. An existing entry for objectId is replaced.
	 */
	protected void setResId(int objectId, int backSelId, int srcSelId,
			int backNorId, int srcNorId, Object comm, int buttonType) {
		this.resIdListMap.put(Integer.toString(objectId), new resourceList(
				objectId, backSelId, srcSelId, backNorId, srcNorId, comm,
				buttonType));
	}

	/**
	 * A registered view that is missing from the layout is only logged. It then never receives
	 * touches.
	 */
	protected void setListener() {
		Collection<resourceList> col = resIdListMap.values();
		Iterator<resourceList> iter = col.iterator();
		resourceList list;
		View listener;
		Button btn;
		while (iter.hasNext()) {
			list = iter.next();
			if (list.getType() == NORMAL_BUTTON_TYPE) {
				btn = (Button) findViewById(list.getObjectId());
				if (btn != null) {
					btn.setOnTouchListener(this);
					btn.setPaintFlags(btn.getPaintFlags()
							| Paint.FAKE_BOLD_TEXT_FLAG);
				} else {
					Log.e("LGBDP", "Button is null. ID:"
							+ list.getObjectId());
				}
			} else {
				listener = findViewById(list.getObjectId());
				if (listener != null) {
					listener.setOnTouchListener(this);
				} else {
					Log.e("LGBDP",
							"ImageView or ImageButton is null. ID:"
									+ list.getObjectId());
				}
			}
		}
	}

	// For normal buttons the back*Id fields carry the text style to apply.
	private boolean chagneChildViewImage(int act, int id) {

		// Ids not in the map, such as the layout's own id, change nothing and return false.
		resourceList objDetail = this.resIdListMap.get(Integer.toString(id));
		if (objDetail == null)
			return false;

		Button btn;
		ImageButton imgBtn;
		ImageView imgView;
		int type = objDetail.getType();

		if (act == CHANGE_SELECTION) {
			int resId = objDetail.getSrcSelId();
			int backId = objDetail.getBackSelId();
			// A press is skipped only when both ids are -1. If only one is -1, the other is still
			// applied.
			if (backId == NO_IMAGE_ID && resId == NO_IMAGE_ID) // no change
				return false;
			else {
				switch (type) {
				// Other types return false.
				case NORMAL_BUTTON_TYPE:
					btn = (Button) findViewById(id);
					if (btn != null) {
						btn.setBackgroundResource(resId);
						// Selected buttons get white text, and normal buttons get black text.
						btn.setTextColor(0xFFFFFFFF);
						int styleId = objDetail.getBackSelId();
						if (styleId != NO_STYLE_ID) {
							btn.setTextAppearance(context, styleId);
							btn.setShadowLayer(1, 0, -2, Color.BLACK);
						}
						btn.setPaintFlags(btn.getPaintFlags()
								| Paint.FAKE_BOLD_TEXT_FLAG);
					} else {
						Log.e("LGBDP", "Button is null, ID:" + id);
					}
					break;
				case IMAGE_VIEW_TYPE:
					imgView = (ImageView) findViewById(id);
					if (imgView != null) {
						imgView.setImageResource(resId);
					} else {
						Log.e("LGBDP", "ImageView is null, ID:"
								+ id);
					}
					break;
				case IMAGE_BUTTON_TYPE:
					imgBtn = (ImageButton) findViewById(id);
					if (imgBtn != null) {
						imgBtn.setImageResource(resId);
						imgBtn.setBackgroundResource(backId);
					} else {
						Log.e("LGBDP", "ImageButton is null, ID:"
								+ id);
					}
					break;
				default:
					return false;
				}
			}
		} else if (act == CHANGE_NORMAL) {
			// Unlike selection, restoring applies the normal resources without checking for -1.
			int resId = objDetail.getSrcNorId();
			int backId = objDetail.getBackNorId();
			switch (type) {
			case NORMAL_BUTTON_TYPE:
				btn = (Button) findViewById(id);
				if (btn != null) {
					btn.setBackgroundResource(resId);
					btn.setTextColor(0xFF000000);
					int styleId = objDetail.getBackNorId();
					if (styleId != NO_STYLE_ID) {
						btn.setTextAppearance(context, styleId);
						// The num_buttons_white style gets a black shadow offset upward. Every
						// other style gets a white shadow offset downward.
						if (styleId == R.style.num_buttons_white) {
							btn.setShadowLayer(1, 0, -2, Color.BLACK);
						} else {
							btn.setShadowLayer(1, 0, 1, Color.WHITE);
						}
					}
					btn.setPaintFlags(btn.getPaintFlags()
							| Paint.FAKE_BOLD_TEXT_FLAG);
				} else {
					Log.e("LGBDP", "Button is null, ID:" + id);
				}
				break;
			case IMAGE_VIEW_TYPE:
				imgView = (ImageView) findViewById(id);
				if (imgView != null) {
					imgView.setImageResource(resId);
				} else {
					Log.e("LGBDP", "ImageView is null, ID:"
							+ id);
				}
				break;
			case IMAGE_BUTTON_TYPE:
				imgBtn = (ImageButton) findViewById(id);
				if (imgBtn != null) {
					imgBtn.setImageResource(resId);
					imgBtn.setBackgroundResource(backId);
				} else {
					Log.e("LGBDP", "ImageButton is null, ID:"
							+ id);
				}
				break;
			default:
				return false;
			}
		}
		return true;
	}

	/**
	 * Ids with no entry send nothing, yet the method still returns true.
	 */
	private boolean doCommunication(int commStatus, int feedback, int id) {
		resourceList objDetail = this.resIdListMap.get(Integer.toString(id));
		if (objDetail != null)
			communication(commStatus, feedback, objDetail.getCommData(), id);
		return true;
	}

	/**
	 * Example: a view at screen x 100 and width 50 gives left 100 and right 150. null zeroes the
	 * rectangle. Both paths reset bOutofBound.
	 */
	private void setBound(View v) {
		if (v != null) {
			v.getLocationOnScreen(loc);

			boundLeft = loc[0];
			boundRight = loc[0] + v.getWidth();
			boundTop = loc[1];
			boundBottom = loc[1] + v.getHeight();
		} else {
			boundLeft = boundRight = boundTop = boundBottom = 0;
		}
		bOutofBound = false;
	}

	/**
	 * Edges count as inside: with right 150, rawX 150 is in bounds and 150.5 is out. The flag is
	 * recomputed here, but actionTouchMove skips this call once the flag is set.
	 */
	protected boolean isOutOfBound(MotionEvent e) {
		if (e.getRawX() > boundRight || e.getRawX() < boundLeft
				|| e.getRawY() > boundBottom || e.getRawY() < boundTop)
			bOutofBound = true;
		else
			bOutofBound = false;
		return bOutofBound;
	}

	/**
	 * Returns 0 for an unregistered id, which matches none of the type constants.
	 */
	protected int getButtonType(int id) {
		resourceList objDetail = this.resIdListMap.get(Integer.toString(id));
		if (objDetail == null)
			return 0;
		return objDetail.getType();
	}

	/**
	 * Per-view record. For NORMAL_BUTTON_TYPE, srcSelId and srcNorId are the background drawables.
	 */
	public static class resourceList {
		private int objectId;

		private int srcNorId;

		private int srcSelId;

		private int backNorId;

		private int backSelId;

		private Object commData;

		private int type;

		/**
		 * The parameters come in a different order than the fields are assigned, with the selected
		 * background first.
		 */
		resourceList(int objectId, int backSelId, int srcSelId, int backNorId,
				int srcNorId, Object commData, int type) {
			this.objectId = objectId;
			this.srcNorId = srcNorId;
			this.srcSelId = srcSelId;
			this.backNorId = backNorId;
			this.backSelId = backSelId;
			this.commData = commData;
			this.type = type;

		}

		public int getObjectId() {
			return objectId;
		}

		public int getSrcNorId() {
			return srcNorId;
		}

		public int getSrcSelId() {
			return srcSelId;
		}

		public int getBackNorId() {
			return backNorId;
		}

		public int getBackSelId() {
			return backSelId;
		}

		public Object getCommData() {
			return commData;
		}

		public void setCommData(Object comm) {
			this.commData = comm;
		}

		public int getType() {
			return type;
		}

	}

	/**
	 * Replaces the payload in place, so the next press or release of that view reports the new
	 * data. Returns false for an unregistered id.
	 */
	public boolean changeCommData(int id, Object commData) {
		resourceList objDetail = this.resIdListMap.get(Integer.toString(id));
		if (objDetail != null) {
			objDetail.setCommData(commData);
			return true;
		}
		return false;

	}
}
