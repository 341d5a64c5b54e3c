/*
 * Draws the full-screen visual menu and turns taps on it into actions. onDraw tiles a background,
 * lays out one text row per entry of the shared visuals list, and records each row's top edge in
 * the visualHeight fields. It then draws a banner and, below it, speed arrows while casting or
 * social icons otherwise. onTouch reads those recorded edges on finger lift, so taps only land as
 * intended after at least one draw. A row tap sends the chosen visual to the cast presentation
 * held by PresentationService or to the host MainMenuActivity; a banner tap opens the cast
 * settings screen, and a tap below the banner goes by horizontal sixth to speed control or
 * SocialHandler.
 */
package mobile.visuals.ascenttotranscendence.chromecast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.google.android.gms.cast.CastRemoteDisplayLocalService;

import java.util.Objects;
import java.util.Vector;

import mobile.visuals.ascenttotranscendence.R;
import mobile.visuals.ascenttotranscendence.activities.InAppActivity;
import mobile.visuals.ascenttotranscendence.activities.MainMenuActivity;
import mobile.visuals.ascenttotranscendence.animations.Transcendence;
import mobile.visuals.ascenttotranscendence.utilities.SettingsHandlerA2T;
import mobile.visuals.ascenttotranscendence.utilities.SocialHandler;

public class MainMenuView extends View implements OnTouchListener {
	/**
	 * Menu labels shared by every instance; filled by loadFixedvisuals with 13 fixed names, plus
	 * two resource strings when the app is unpaid.
	 */
	public static Vector<String> visuals;
	private static int mCanvasWidth = 1;
	private static int mCanvasHeight = 1;
	private static Paint mLinePaint2;
	private static Paint tPaint;
	private static Paint bPaint;
	private static Drawable mBackgroundTile;
	private static Drawable mBackgroundTileSmall;
	private static Drawable header2;
	private static Drawable header3;
	private static Drawable vIcon1;
	private static Drawable vIcon2;
	private static Drawable fIcon;
	private static Drawable up;
	private static Drawable down;
	private static Drawable iIcon;
	private static Drawable tIcon;
	private static Drawable gIcon;
	private final int mTileWidth;
	private final int mTileHeight;

	private final int mTileWidthSmall;
	private final int mTileHeightSmall;

	private static final int frameStart = 0;
	/**
	 * Number of rows drawn; it is set only in loadFixedvisuals, so it keeps its earlier value when
	 * a later instance finds the list already filled.
	 */
	private static int sizePE;
	private static Typeface typeface1;
	private static Typeface typeface2;
	private static Typeface typeface3;
	private InAppActivity ae;
	private PresentationService presentationService;

	/**
	 * Banner height computed in drawMenu; onTouch uses it to bound the settings band, so it is 0
	 * until the first draw.
	 */
	private int textHeight;
	private int canvasArea;
	private int headerTextHeight;
	private boolean cast = false;
	private SocialHandler socialHandler;

	/**
	 * Index of the highlighted row; set from the saved shape at construction and replaced on each
	 * accepted row tap.
	 */
	private int currentVisualNumber = 0;

	Context myContext;
	/**
	 * Top edges of rows 1 to 13, recorded during drawMenu and used by startEffect and onTouch as
	 * band boundaries; visualHeight14 also anchors the banner and the icon strip.
	 */
	private int visualHeight2;
	private int visualHeight3;
	private int visualHeight4;
	private int visualHeight5;
	private int visualHeight6;
	private int visualHeight7;
	private int visualHeight8;
	private int visualHeight9;
	private int visualHeight10;
	private int visualHeight11;
	private int visualHeight12;
	private int visualHeight13;
	private int visualHeight14;

	public MainMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		myContext = context;
		setFocusable(true);
		setFocusableInTouchMode(true);
		// The view is its own touch listener, so onTouch receives every event for it.
		setOnTouchListener(this);

		// Drawables, typefaces and paints are static and created only while still null, so later
		// instances reuse the ones the first instance loaded.
		if (mBackgroundTile == null)
			mBackgroundTile = context.getDrawable(R.drawable.alien_cells);
		if (mBackgroundTileSmall == null)
			mBackgroundTileSmall = context.getDrawable(R.drawable.sp3);
		if (header3 == null)
			header3 = context.getDrawable(R.drawable.header3);
		if (header2 == null)
			header2 = context.getDrawable(R.drawable.header2);
		if (vIcon1 == null)
			vIcon1 = context.getDrawable(R.drawable.youtubelogo);
		if (vIcon2 == null)
			vIcon2 = context.getDrawable(R.drawable.aicon);

		if (fIcon == null)
			fIcon = context.getDrawable(R.drawable.ic_fb);
		if (tIcon == null)
			tIcon = context.getDrawable(R.drawable.ic_twitter);
		if (iIcon == null)
			iIcon = context.getDrawable(R.drawable.iic_internet);

		if (up == null)
			up = context.getDrawable(R.drawable.arrowup);
		if (down == null)
			down = context.getDrawable(R.drawable.arrowdown);

		if (typeface1 == null)
			typeface1 = Typeface.create("", Typeface.BOLD);
		if (typeface2 == null)
			typeface2 = Typeface.create("", Typeface.NORMAL);
		if (typeface3 == null)
			typeface3 = Typeface.create("", Typeface.BOLD_ITALIC);

		if (mLinePaint2 == null)
			mLinePaint2 = new Paint();
		// Colours are applied on every construction, even when the paint object is reused.
		mLinePaint2.setARGB(255, 255, 0, 0);
		mLinePaint2.setStyle(Paint.Style.FILL);

		if (visuals == null)
			visuals = new Vector<>();

		if (tPaint == null)
			tPaint = new Paint();
		tPaint.setARGB(255, 0, 255, 0);

		if (bPaint == null)
			bPaint = new Paint();
		bPaint.setStyle(Paint.Style.FILL);
		bPaint.setARGB(255, 255, 255, 105);

		mTileWidth = mBackgroundTile.getIntrinsicWidth();
		mTileHeight = mBackgroundTile.getIntrinsicHeight();

		mTileWidthSmall = mBackgroundTileSmall.getIntrinsicWidth();
		mTileHeightSmall = mBackgroundTileSmall.getIntrinsicHeight();

		setStartVisual();

		// Because the list is static, a later instance that finds at least 7 entries skips
		// refilling, so the labels are not appended a second time.
		if(visuals != null && visuals.size() < 7 )
			loadFixedvisuals();

	}

	// maps the configured shape to its entry in the menu list
	private int setStartVisual() {
		// Shapes not listed leave currentVisualNumber at 0, the first row; for example, shape 15
		// selects row 2, the third label. The returned 0 is not read by the constructor.
		switch(SettingsHandlerA2T.shape){
			case 0:
				currentVisualNumber = 1;
				break;
			case 1:
				currentVisualNumber = 0;
				break;
			case 3:
				currentVisualNumber = 3;
				break;
			case 11:
				currentVisualNumber = 4;
				break;
			case 19:
				currentVisualNumber = 5;
				break;
			case 9:
				currentVisualNumber = 6;
				break;
			case 6:
				currentVisualNumber = 9;
				break;
			case 4:
				currentVisualNumber = 8;
				break;
			case 15:
				currentVisualNumber = 2;
				break;
			case 17:
				currentVisualNumber = 7;
				break;
			case 14:
				currentVisualNumber = 10;
				break;
			case 22:
				currentVisualNumber = 11;
				break;
			case 20:
				currentVisualNumber = 12;
				break;
		}
		return 0;
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Size is re-read on every draw, so the layout follows any size change. Example: a 1080 by
		// 1920 view gives headerTextHeight 106 and canvasArea 2,073,600.
		mCanvasWidth = getWidth();
		mCanvasHeight = getHeight();
		headerTextHeight = mCanvasHeight / 18;
		canvasArea = mCanvasWidth * mCanvasHeight;
        drawMenu(canvas);
	}

	private void drawMenu(Canvas canvas) {
		// Small views get a bold font at a twentieth of the height; the rest get a normal font at
		// a twenty-eighth, e.g. 1920 / 28 = 68 px.
		if (mCanvasWidth < 300 || mCanvasHeight < 350) {
			tPaint.setTypeface(typeface1);
			tPaint.setTextSize(mCanvasHeight / 20);
		} else {
			tPaint.setTypeface(typeface2);
			tPaint.setTextSize(mCanvasHeight / 28);
		}
		bPaint.setARGB(255, 255, 155, 255);


		// Row pitch is 1.6 times the font's ascent (getFontMetrics().top is negative, hence the
		// minus), truncated to an int; every row boundary below is a multiple of it.
		int sepVisual = (int) (-tPaint.getFontMetrics().top * 16) / 10;
		// Areas above 600,000 pixels use the large tile and smaller ones the small tile; both
		// loops cover 2.4 times the view's width and height.
		if (canvasArea > 600000) {
			if (mBackgroundTile != null) {
				for (int x = 0; x < mCanvasWidth * 24 / 10; x += mTileWidth) {
					for (int y = 0; y < mCanvasHeight * 24 / 10; y += mTileHeight) {
						mBackgroundTile.setBounds(x, y, x + mTileWidth, y + mTileHeight);
						if (canvas != null) {
							mBackgroundTile.draw(canvas);
						}
					}
				}
			}
		} else {
			if (mBackgroundTileSmall != null) {
				for (int x = 0; x < mCanvasWidth * 24 / 10; x += mTileWidthSmall) {
					for (int y = 0; y < mCanvasHeight * 24 / 10; y += mTileHeightSmall) {
						mBackgroundTileSmall.setBounds(x, y, x + mTileWidthSmall, y + mTileHeightSmall);
						if (canvas != null) {
							mBackgroundTileSmall.draw(canvas);
						}
					}
				}
			}

		}

		Rect r;
		// Rows start at frameStart, which is 0, and step down by sepVisual; i and j advance
		// together, so both hold the row index.
		int y = frameStart;
		int i = 0; // number total loaded effects
		for (int j = 0; j < sizePE; j++) {
			String ef = visuals.elementAt(i);
			// The highlight is a grey band as wide as the view and one pitch high, drawn before
			// the label so the text stays on top.
			if (i == currentVisualNumber) {
				bPaint.setStyle(Paint.Style.FILL);
				bPaint.setARGB(255, 77, 77, 77);

				r = new Rect(0, y, mCanvasWidth, y + sepVisual);

				if (canvas != null) {

					canvas.drawRect(r, bPaint);
				}
			}

			if (ef.lastIndexOf('.') > 0) {
			}

			// Rows 0 to 12 are white; rows 13 and 14, the two entries added only when unpaid, are
			// green.
			if (j < 13) {
				tPaint.setARGB(255, 255, 255, 255); // choose effect
			} else if (j == 13) {
				tPaint.setARGB(255, 0, 196, 118);
			} else if (j == 14) {
				tPaint.setARGB(255, 0, 196, 118);
			}

			if (canvas != null) {
				// The baseline sits two thirds of the way down the row so that the ascent fits
				// inside the band.
				canvas.drawText(ef, 0, y + sepVisual * 2 / 3, tPaint);
			}

			// Rows 1 to 9 record their own top; row 9 also fixes the next four edges by adding
			// whole pitches, putting visualHeight14 13 pitches down. Example: pitch 40 gives row
			// 3's top at 120 and visualHeight14 at 520.
			if (j == 1) {
				visualHeight2 = y;
			} else if (j == 2) {
				visualHeight3 = y;
			} else if (j == 3) {
				visualHeight4 = y;
			} else if (j == 4) {
				visualHeight5 = y;
			} else if (j == 5) {
				visualHeight6 = y;
			} else if (j == 6) {
				visualHeight7 = y;
			} else if (j == 7) {
				visualHeight8 = y;
			}else if (j == 8) {
				visualHeight9 = y;
			}else if (j == 9) {
				visualHeight10 = y;
				visualHeight11 = y + sepVisual;
				visualHeight12 = y + sepVisual * 2;
				visualHeight13 = y + sepVisual * 3;
				visualHeight14 = y + sepVisual * 4;
			} 

			i++;
			y += sepVisual;
		}

		tPaint.setTextSize(headerTextHeight);
		tPaint.setARGB(255, 0, 0, 0);
		// Banner height is twice the ascent at headerTextHeight plus 2 px; it is kept in the field
		// for onTouch as well as passed on.
		textHeight = (int) (-tPaint.getFontMetrics().top * 2) + 2;
		


		// Smaller size for the captions drawn by paintArrows and paintSocial.
		tPaint.setTextSize(mCanvasHeight / 29);

		// The banner is drawn after the rows, so it covers any row text that falls at
		// visualHeight14.
		paintHeader(canvas, textHeight);

		// The casting mode shown here must match the one startSocialMedia uses to read taps in the
		// same strip.
		if (cast == true) {
			paintArrows(canvas, textHeight, true);
		} else {
			paintSocial(canvas, textHeight, true);
		}

	}

	private void paintHeader(Canvas canvas, int textHeight) {
		// Paid and unpaid users see different banner drawables, each stretched to full width and
		// textHeight high at visualHeight14, the band onTouch treats as the settings button.
		if (!MainMenuActivity.paid) {
			if(header3 != null){
				header3.setBounds(0, visualHeight14, mCanvasWidth, visualHeight14 + textHeight);
				if(canvas != null) header3.draw(canvas);
			}
		} else {
			if(header2 != null){
				header2.setBounds(0, visualHeight14, mCanvasWidth, visualHeight14 + textHeight);
				if(canvas != null) {
					header2.draw(canvas);
				}
			}
		}
	}

	private void paintArrows(Canvas canvas, int textHeight, boolean enabled) {
		int plusPixel = 0;
		// Here sepVisual is 1.3 banner heights, not the row pitch; three quarters of it puts the
		// arrow tops at about 0.975 banner heights below visualHeight14.
		int sepVisual = textHeight * 13 / 10;
		if (enabled) {
			tPaint.setARGB(255, 255, 255,
					255);
		}

		if (canvas != null) {
			canvas.drawText(getStringById(R.string.fast), plusPixel, visualHeight14 + textHeight * 3 / 2, tPaint);
		}
		if (up != null) {
			// The up arrow fills the third sixth of the width and the down arrow the fourth, slots
			// that determineSocial reports as 16 and 17, which startSocialMedia maps to faster and
			// slower.
			up.setBounds(mCanvasWidth * 2 / 6, visualHeight14 + sepVisual*3 / 4, mCanvasWidth * 3 / 6, visualHeight14 + textHeight * 2);
			up.draw(Objects.requireNonNull(canvas));
		}

		if (down != null) {
			down.setBounds(mCanvasWidth * 3 / 6, visualHeight14 + sepVisual*3 / 4, mCanvasWidth * 4 / 6, visualHeight14 + textHeight * 19 / 10);
			down.draw(Objects.requireNonNull(canvas));
		}

		if (canvas != null) {
			canvas.drawText(getStringById(R.string.sdfsrwerewr), mCanvasWidth * 4 / 6, visualHeight14 + textHeight * 3 / 2, tPaint);
		}

	}

	private void paintSocial(Canvas canvas, int textHeight, boolean enabled) {

		// At 1.3 banner heights, this places the three middle icons a little lower than the outer
		// two, which start at one banner height.
		int sepVisual = textHeight * 13 / 10;

		if (canvas != null) {

			// Icons occupy sixths 0, 1, 3, 4 and 5 of the width; none is drawn in sixth 2, but
			// determineSocial still reports a tap there as 16.
			if (vIcon1 != null) {
				vIcon1.setBounds(0, visualHeight14 + textHeight, mCanvasWidth / 6,
						visualHeight14 + textHeight * 2);
				vIcon1.draw(canvas);
			}
			if (fIcon != null) {
				fIcon.setBounds(mCanvasWidth / 6, visualHeight14 + sepVisual, mCanvasWidth * 2 / 6,
						visualHeight14 + textHeight * 2);
				fIcon.draw(canvas);
			}
			if (tIcon != null) {
				tIcon.setBounds(mCanvasWidth * 3 / 6, visualHeight14 + sepVisual, mCanvasWidth * 4 / 6,
						visualHeight14 + textHeight * 2);
				tIcon.draw(canvas);
			}

			if (iIcon != null) {
				iIcon.setBounds(mCanvasWidth * 4 / 6, visualHeight14 + sepVisual, mCanvasWidth * 5 / 6,
						visualHeight14 + textHeight * 2);
				iIcon.draw(canvas);
			}

			if (vIcon2 != null) {
				vIcon2.setBounds(mCanvasWidth * 5 / 6, visualHeight14 + textHeight, mCanvasWidth * 6 / 6,
						visualHeight14 + textHeight * 2);
				vIcon2.draw(canvas);
			}
		}
		if (enabled) {
			tPaint.setARGB(255, 255, 255,
					255);
		}

		if (canvas != null) {
			// The caption starts one sixth of the way across, 1.27 banner heights below the banner
			// top.
			canvas.drawText("   Find & Support us here:    ", mCanvasWidth / 6, visualHeight14 + textHeight * 127 / 100,
					tPaint);
		}

	}

	private String getStringById(int id) {
		return getContext().getResources().getString(id);
	}

	/**
	 * The order is significant: a label's position is its row index, which startEffect passes on
	 * as the number of the visual to show.
	 */
	private void loadFixedvisuals(){
		MainMenuView.visuals.addElement("3D-spiral hypnosis");
		MainMenuView.visuals.addElement("Ascent to transcendence");
		MainMenuView.visuals.addElement("Pleiadian clusters");
		MainMenuView.visuals.addElement("Plasma energy structures");
		MainMenuView.visuals.addElement("Eye constellation");
		MainMenuView.visuals.addElement("Mega spiral galaxy");
		MainMenuView.visuals.addElement("Interdimensional eye");
		MainMenuView.visuals.addElement("Spiral galaxy");
		MainMenuView.visuals.addElement("Pulsating plasma bridge");
		MainMenuView.visuals.addElement("All seeing eye");
		MainMenuView.visuals.addElement("Merkhaba vortex structure");
		MainMenuView.visuals.addElement("Hypno spiral");
		MainMenuView.visuals.addElement("Ambient Spiral");
		if (!MainMenuActivity.paid) {
			MainMenuView.visuals.addElement(getStringById(R.string.visual_experience_1));
			MainMenuView.visuals.addElement(getStringById(R.string.visual_experience_2));
		}
		sizePE = MainMenuView.visuals.size();
	}

	private int determineSocial(int posX) {
		int effectNumber = 0;
		// The width is split into six equal slots numbered 14 to 19; an x outside the view returns
		// 0, which startSocialMedia ignores. Example: width 1080 gives 180 px slots, so x = 500
		// falls in 360 to 539 and returns 16.
		if (posX >= 0 && posX < mCanvasWidth / 6) {
			effectNumber = 14;
		} else if (posX >= mCanvasWidth / 6 && posX < mCanvasWidth * 2 / 6) {
			effectNumber = 15;
		} else if (posX >= mCanvasWidth * 2 / 6 && posX < mCanvasWidth * 3 / 6) {
			effectNumber = 16;
		} else if (posX >= mCanvasWidth * 3 / 6 && posX < mCanvasWidth * 4 / 6) {
			effectNumber = 17;
		} else if (posX >= mCanvasWidth * 4 / 6 && posX < mCanvasWidth * 5 / 6) {
			effectNumber = 18;
		} else if (posX >= mCanvasWidth * 5 / 6 && posX < mCanvasWidth * 6 / 6) {
			effectNumber = 19;
		}
		return effectNumber;
	}

	private void startEffect(int effectNumber, int posY) {
        // drawCore is true for every band except rows 11 and 12, which clear it.
        Transcendence.drawCore = true;
		// Bands are checked from the bottom up, each spanning one top edge up to the next; a posY
		// above row 1's top, negative included, maps to 0. Example: pitch 40 and posY 130 lie in
		// 120 to 159, giving 3.
		if (posY >= visualHeight13  && posY < visualHeight14) {
            Transcendence.drawCore = false;
            effectNumber = 12;
		} else if (posY >= visualHeight12 && posY < visualHeight13) {
            Transcendence.drawCore = false;
            effectNumber = 11;
		} else if (posY >=visualHeight11 && posY < visualHeight12) {
            effectNumber = 10;
		} else if (posY >= visualHeight10 && posY < visualHeight11) {
            effectNumber = 9;
		} else if (posY >= visualHeight9 && posY < visualHeight10) {
            effectNumber = 8;
		} else if (posY >= visualHeight8 && posY < visualHeight9) {
            effectNumber = 7;
		} else if (posY >= visualHeight7 && posY < visualHeight8) {
            effectNumber = 6;
		} else if (posY >= visualHeight6 && posY < visualHeight7) {
            effectNumber = 5;
		} else if (posY >= visualHeight5 && posY < visualHeight6) {
            effectNumber = 4;
		} else if (posY >= visualHeight4 && posY < visualHeight5) {
            effectNumber = 3;
		} else if (posY >= visualHeight3 && posY < visualHeight4) {
            effectNumber = 2;
		} else if (posY >= visualHeight2 && posY < visualHeight3) {
            effectNumber = 1;
		} else if (posY < visualHeight2) {
            effectNumber = 0;
		}

		// Only values below 13 are acted on; the 20 that onTouch passes in is kept only if no band
		// matched.
		if (effectNumber < 13) {
			loadEffectTouchScreen(effectNumber);
			currentVisualNumber = effectNumber;
			MainMenuActivity.showingFullDialog = false;
		}
		
	}

	private void startSocialMedia(int effectNumber) {
		if (cast) {
			// The service instance is looked up on each tap, here and in loadEffectTouchScreen.
			presentationService = (PresentationService) CastRemoteDisplayLocalService.getInstance();

			
			// Without a running service or a shown presentation, the tap is dropped without a log
			// entry.
			if (presentationService != null) {
				if (presentationService.getmPresentation() == null) {
					return;
				}
			} else {
				return;
			}

			// Slots 14 to 16, the left half of the width, speed up the chosen visual; slots 17 to
			// 19, the right half, slow it down. When no visual is chosen, the speed is left alone.
			switch (effectNumber) {
			case 14:
			case 15:
				if (presentationService.getmPresentation()
						.getChoosenTVisual() != null) {
					presentationService.getmPresentation()
						.getChoosenTVisual().increaseSpeed();
				}
				
				break;

			case 16:
				if (presentationService.getmPresentation()
						.getChoosenTVisual() != null) {
					presentationService.getmPresentation()
							.getChoosenTVisual().increaseSpeed();
				}
				
				break;

			case 17:
				if (presentationService.getmPresentation()
						.getChoosenTVisual() != null) {
					presentationService.getmPresentation()
							.getChoosenTVisual().decreaseSpeed();
				}
				
				break;

			case 18:
			case 19:
				if (presentationService.getmPresentation()
						.getChoosenTVisual() != null) {
					presentationService.getmPresentation()
							.getChoosenTVisual().decreaseSpeed();
				}
				break;
			default:
				break;
			}

		} else { //ON PHONE
			// socialHandler is created only by setCast, so setCast must run before a tap reaches
			// this branch. Each slot calls one SocialHandler click method, and slots 14 and 19
			// call the same one.
			switch (effectNumber) {
			case 14:
				socialHandler.youtube_Click();
				break;

			case 15:
				socialHandler.fb_Click();
				break;

			case 16:
				socialHandler.gplus_Click();
				break;

			case 17:
				socialHandler.twitter_Click();
				break;

			case 18:
				socialHandler.browser_Click();
				break;

			case 19:
				socialHandler.youtube_Click();
				break;
			default:
				break;
			}
		}
	}

	private void loadEffectTouchScreen(int ef) {

		try {


			// Indexes of 13 and above are ignored here, matching startEffect.
			if (ef < 13) {
				if (cast) {
					// Casting hands the index to the current presentation with true as the second
					// argument; a missing service or presentation is only logged.
					presentationService = (PresentationService) CastRemoteDisplayLocalService.getInstance();
					if (presentationService != null) {
						FirstScreenPresentation presentation = presentationService.getmPresentation();
						if (presentation != null) {
							presentation.changeVisual(ef, true);
						} else {
							Log.e("loadEffectTouchScreen", "presentationService.getmPresentation() returned null");
						}
					} else {
						Log.e("loadEffectTouchScreen", "presentationService is null");
					}
				} else {
					// ae is this view's activity, set through setAE.
					if (ae instanceof MainMenuActivity) {
						((MainMenuActivity) ae).choosingVisual(ef);
					} else {
						Log.e("loadEffectTouchScreen", "ae is not an instance of MainMenuActivity");
					}
				}
			}
		} catch (Exception e) {
			Log.e("loadEffectTouchScreen", "Exception occurred", e);
			e.printStackTrace();
		}
	}


	public void setAE(InAppActivity iae) {
		ae = iae;

	}

	/**
	 * Each call sets which mode the strip drawing and tap handling use, and replaces socialHandler
	 * with a new one bound to the given activity.
	 */
	public void setCast(boolean castingState, Activity ma) {
		cast = castingState;
		socialHandler = new SocialHandler(ma);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int effectNumber;
		int posX;
		int posY;
		// Only finger lift acts, but true is returned for every event so the gesture keeps
		// arriving through ACTION_UP, and each event invalidates the view to redraw the highlight.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			posX = (int) event.getX();
			posY = (int) event.getY();
			// The bands come from the last draw: the banner row opens SettingsActivityCast, lower
			// taps go to the strip and higher ones to the rows. Before the first draw every edge
			// is 0, so any tap at y of 0 or more lands in the strip.
			if (posY >= visualHeight14 && posY < visualHeight14 + textHeight) {
				
				if(myContext != null)
					myContext.startActivity(new Intent(myContext, SettingsActivityCast.class));
				
				
			} else if (posY>= visualHeight14) {
				effectNumber = determineSocial(posX);
				startSocialMedia( effectNumber);
			} else {
				effectNumber = 20;
				startEffect(effectNumber, posY);
			}
		}

		invalidate();
		return true;
	}

}
