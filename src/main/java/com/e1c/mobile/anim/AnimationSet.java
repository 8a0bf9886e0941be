/*
 * Keeps one Android animation set per view, with the kinds of animation it holds tracked as type
 * bits in flags. Factory methods build alpha, color, bounds, position, rotation and scale
 * animations, optionally starting from the value a running animation of the same kind shows right
 * now. The static addAnimation sets timing and interpolator and hands the animation to the view's
 * set, creating one if needed. While a kind is animating, the static setters store requested
 * values in the set's saved fields instead of applying them, and the remove methods write those
 * values back. The set also caches whether any child changes bounds, matrix or content, and
 * recomputes that lazily after children are added or removed.
 */
package com.e1c.mobile.anim;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.e1c.mobile.AlphaAnimation;
import com.e1c.mobile.App;
import com.e1c.mobile.BorderColorAnimation;
import com.e1c.mobile.BoundsAnimation;
import com.e1c.mobile.ColorAnimation;
import com.e1c.mobile.ExtendedAnimation;
import com.e1c.mobile.FrameAnimation;
import com.e1c.mobile.IView;
import com.e1c.mobile.PositionAnimation;
import com.e1c.mobile.RotateAnimation;
import com.e1c.mobile.ScaleAnimation;
import com.e1c.mobile.UIView;

import java.util.List;

import interpolator.CustomInterpolator;

/*
 * Bits of flags: 0x1 alpha, 0x2 background color, 0x4 border color, 0x8 bounds, 0x10 position,
 * 0x20 rotation, 0x40 scale; 0x80/0x200/0x100 mark the cached matrix/bounds/content state as stale,
 * 0x400/0x1000/0x800 hold the cached state itself.
 */
public class AnimationSet extends android.view.animation.AnimationSet implements Animation.AnimationListener {

	/**
	 * Alpha, rotation and scale requested through the setters while an animation of that kind
	 * runs, or the view's non-identity value captured when addAnimation reset it; the matching
	 * remove method writes them back to the view.
	 */
	public float savedAlpha;
	public float savedRotation;
	public float savedScaleX;
	public float savedScaleY;
	/**
	 * Colors requested during a background or border color animation; the matching remove method
	 * restores them.
	 */
	public int savedBackgroundColor;
	public int savedBorderColor;
	/**
	 * Point stored by setPosition2 while a position animation runs; removePositionAnimation
	 * applies it.
	 */
	public float posX;
	public float posY;
	/**
	 * Rectangle stored by setBounds2 while a bounds animation runs; removeBoundsAnimation applies
	 * it.
	 */
	public float left;
	public float top;
	public float right;
	public float bottom;

	/**
	 * Shared interpolator instances, picked by index in the static addAnimation.
	 */
	public static final LinearInterpolator linearInterpolator = new LinearInterpolator();
	public static final AccelerateDecelerateInterpolator accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
	public static final AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
	public static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
	public static final CustomInterpolator customInterpolator = new CustomInterpolator();

	/**
	 * addAnimation sets a child's type bits and removeAnimation clears them; findAnimation and the
	 * static setters test these bits before looking at the children.
	 */
	public int flags;

	/**
	 * Scratch objects reused by every createBoundsAnimation and createPositionAnimation call;
	 * their fields are copied into locals right after getBounds or getPosition fills them.
	 */
	public static final RectF tmpBounds = new RectF();
	public static final PointF tmpPosition = new PointF();

	/**
	 * Frame animation started by playFrames, kept so a later call with null frames can remove it.
	 */
	public FrameAnimation frameAnimation;

	/**
	 * View this set animates; addAnimation installs the set on it, and the remove methods restore
	 * saved values to it.
	 */
	public final IView view;

	public AnimationSet(IView view) {
		// false tells the Android set not to share one interpolator, so each child keeps the one
		// chosen in the static addAnimation.
		super(false);
		this.view = view;
	}

	/**
	 * Applies alpha at once unless an alpha animation runs; then the value is saved and shown when
	 * removeAlphaAnimation runs. Any other Animation type on the view fails the cast.
	 */
	public static void setAlpha2(View view, float alpha) {
		AnimationSet animationSet = (AnimationSet) view.getAnimation();
		if (animationSet == null || (animationSet.flags & 1) == 0) {
			// On API 24-25 the parent gets a hardware layer when one of its children reaches past the screen edges
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT <= 25 && alpha < 1.0f) {
				// Scans children from last to first and puts the parent on a hardware layer at the
				// first child whose screen x is negative or whose right edge reaches the display's
				// real width; a child at x = -20, for example, triggers it at once. A parent that
				// already has a layer is left alone.
				ViewGroup group = (ViewGroup) view.getParent();
				if (group != null && group.getLayerType() == View.LAYER_TYPE_NONE) {
					int count = group.getChildCount();
					int[] pos = new int[2];
					Point point = new Point();
					Activity activity = App.sActivity;
					if (activity != null) {
						// The real size includes system decorations; with no activity set, the
						// point stays at 0, 0.
						activity.getWindowManager().getDefaultDisplay().getRealSize(point);
					}
					int maxWidth = point.x;
					for (int i = count - 1; i >= 0; i--) {
						View child = group.getChildAt(i);
						child.getLocationOnScreen(pos);
						if (pos[0] < 0 || pos[0] + child.getWidth() >= maxWidth) {
							group.setLayerType(View.LAYER_TYPE_HARDWARE, null);
							break;
						}
					}
				}
			}
			view.setAlpha(alpha);
		} else {
			// Deferred until removeAlphaAnimation; the running animation keeps control of what is
			// drawn.
			animationSet.savedAlpha = alpha;
		}
	}

	/**
	 * Moves the view directly unless a position animation runs. Otherwise, if that animation has
	 * no start offset, the view is snapped to the animation's current point, and the requested
	 * point is kept in posX and posY for removePositionAnimation.
	 */
	public static void setPosition2(View view, float x, float y) {
		AnimationSet animationSet = (AnimationSet) view.getAnimation();
		if (animationSet == null || (animationSet.flags & 0x10) == 0) {
			((IView) view).setPosition(x, y);
		} else {
			PositionAnimation animation = (PositionAnimation) animationSet.findAnimation(0x10, PositionAnimation.class);
			if (animation.getStartOffset() == 0) {
				((IView) view).setPosition(animation.currentX, animation.currentY);
			}
			animationSet.posX = x;
			animationSet.posY = y;
		}
	}

	/**
	 * Same pattern as setPosition2 for bounds. With no bounds animation the view is set directly.
	 * Otherwise the view is synced to the animation's current rectangle when it has no start
	 * offset, and the requested rectangle is stored for removeBoundsAnimation.
	 */
	public static void setBounds2(View view, float left, float top, float right, float bottom) {
		AnimationSet animationSet = (AnimationSet) view.getAnimation();
		if (animationSet == null || (animationSet.flags & 8) == 0) {
			((IView) view).setBounds(left, top, right, bottom);
		} else {
			BoundsAnimation animation = (BoundsAnimation) animationSet.findAnimation(8, BoundsAnimation.class);
			if (animation.getStartOffset() == 0) {
				((IView) view).setBounds(animation.currentLeft, animation.currentTop, animation.currentRight, animation.currentBottom);
			}
			animationSet.left = left;
			animationSet.top = top;
			animationSet.right = right;
			animationSet.bottom = bottom;
		}
	}

	/**
	 * With useCurrentValue, the given from is replaced by the alpha a running alpha animation
	 * currently shows, or by the view's alpha when none runs. A new animation thus continues from
	 * where the old one is: a fade now at 0.4 gives a new animation starting at 0.4.
	 */
	public static Animation createAlphaAnimation(boolean useCurrentValue, float from, float to, View view) {
		if (useCurrentValue) {
			AnimationSet animationSet = (AnimationSet) view.getAnimation();
			if (animationSet != null) {
				AlphaAnimation animation = (AlphaAnimation) animationSet.findAnimation(1, AlphaAnimation.class);
				if (animation != null) {
					from = animation.currentAlpha;
				} else {
					from = view.getAlpha();
				}
			} else {
				from = view.getAlpha();
			}
		}
		AlphaAnimation animation = new AlphaAnimation();
		animation.startAlpha = from;
		animation.currentAlpha = from;
		animation.endAlpha = to;
		// With fillBefore off, the start value is not applied while the start offset is still
		// counting.
		animation.setFillBefore(false);
		return animation;
	}

	/**
	 * Same start-value choice as createAlphaAnimation, reading a running background color
	 * animation's current color or the view's background color.
	 */
	public static Animation createBackgroundColorAnimation(boolean useCurrentValue, int from, int to, IView view) {
		if (useCurrentValue) {
			AnimationSet animationSet = (AnimationSet) view.getAnimation();
			if (animationSet != null) {
				ColorAnimation animation = (ColorAnimation) animationSet.findAnimation(2, ColorAnimation.class);
				if (animation != null) {
					from = animation.currentColor;
				} else {
					from = view.getBackgroundColor();
				}
			} else {
				from = view.getBackgroundColor();
			}
		}
		return new ColorAnimation(from, to, view);
	}

	/**
	 * Border color counterpart of createBackgroundColorAnimation, using the 4 bit.
	 */
	public static Animation createBorderColorAnimation(boolean useCurrentValue, int from, int to, IView view) {
		if (useCurrentValue) {
			AnimationSet animationSet = (AnimationSet) view.getAnimation();
			if (animationSet != null) {
				BorderColorAnimation animation = (BorderColorAnimation) animationSet.findAnimation(4, BorderColorAnimation.class);
				if (animation != null) {
					from = animation.currentColor;
				} else {
					from = view.getBorderColor();
				}
			} else {
				from = view.getBorderColor();
			}
		}
		return new BorderColorAnimation(from, to, view);
	}

	/**
	 * With useCurrentValue, the four start edges come from a running bounds animation's current
	 * rectangle, or else from the view's bounds via tmpBounds. The current fields start equal to
	 * the start fields, so setBounds2 reading them before the first frame gets the start
	 * rectangle.
	 */
	public static Animation createBoundsAnimation(boolean useCurrentValue, float startLeft, float startTop, float startRight, float startBottom, float endLeft, float endTop, float endRight, float endBottom, IView view) {
		if (useCurrentValue) {
			AnimationSet animationSet = (AnimationSet) view.getAnimation();
			RectF bounds = tmpBounds;
			if (animationSet != null) {
				BoundsAnimation animation = (BoundsAnimation) animationSet.findAnimation(8, BoundsAnimation.class);
				if (animation != null) {
					startLeft = animation.currentLeft;
					startTop = animation.currentTop;
					startRight = animation.currentRight;
					startBottom = animation.currentBottom;
				} else {
					view.getBounds(bounds);
					startLeft = bounds.left;
					startTop = bounds.top;
					startRight = bounds.right;
					startBottom = bounds.bottom;
				}
			} else {
				view.getBounds(bounds);
				startLeft = bounds.left;
				startTop = bounds.top;
				startRight = bounds.right;
				startBottom = bounds.bottom;
			}
		}
		BoundsAnimation animation = new BoundsAnimation();
		animation.startLeft = startLeft;
		animation.currentLeft = startLeft;
		animation.startTop = startTop;
		animation.currentTop = startTop;
		animation.startRight = startRight;
		animation.currentRight = startRight;
		animation.startBottom = startBottom;
		animation.currentBottom = startBottom;
		animation.endLeft = endLeft;
		animation.endTop = endTop;
		animation.endRight = endRight;
		animation.endBottom = endBottom;
		animation.view = view;
		animation.setFillBefore(false);
		return animation;
	}

	/**
	 * Position counterpart of createBoundsAnimation; note the argument order is startX, endX,
	 * startY, endY.
	 */
	public static Animation createPositionAnimation(boolean useCurrentValue, float startX, float endX, float startY, float endY, IView view) {
		if (useCurrentValue) {
			AnimationSet animationSet = (AnimationSet) view.getAnimation();
			PointF position = tmpPosition;
			if (animationSet != null) {
				PositionAnimation animation = (PositionAnimation) animationSet.findAnimation(0x10, PositionAnimation.class);
				if (animation != null) {
					startX = animation.currentX;
					startY = animation.currentY;
				} else {
					view.getPosition(position);
					startX = position.x;
					startY = position.y;
				}
			} else {
				view.getPosition(position);
				startX = position.x;
				startY = position.y;
			}
		}
		PositionAnimation animation = new PositionAnimation();
		animation.startX = startX;
		animation.currentX = startX;
		animation.startY = startY;
		animation.currentY = startY;
		animation.endX = endX;
		animation.endY = endY;
		animation.view = view;
		animation.setFillBefore(false);
		return animation;
	}

	/**
	 * The start angle comes from a running rotate animation's current angle or from the view's
	 * rotation; factor is fixed at 1.
	 */
	public static Animation createRotateAnimation(boolean useCurrentValue, float rotationStart, float rotationEnd, View view) {
		if (useCurrentValue) {
			AnimationSet animationSet = (AnimationSet) view.getAnimation();
			if (animationSet != null) {
				RotateAnimation animation = (RotateAnimation) animationSet.findAnimation(0x20, RotateAnimation.class);
				if (animation != null) {
					rotationStart = animation.currentRotation;
				} else {
					rotationStart = view.getRotation();
				}
			} else {
				rotationStart = view.getRotation();
			}
		}
		// The view must also be an IView, or this cast fails.
		IView target = (IView) view;
		RotateAnimation animation = new RotateAnimation();
		animation.factor = 1.0f;
		animation.view = target;
		animation.startRotation = rotationStart;
		animation.currentRotation = rotationStart;
		animation.endRotation = rotationEnd;
		animation.setFillBefore(false);
		return animation;
	}

	/**
	 * The start pair comes from a running scale animation's current values or from the view's
	 * scale; argument order is startX, endX, startY, endY.
	 */
	public static Animation createScaleAnimation(boolean useCurrentValue, float startX, float endX, float startY, float endY, View view) {
		if (useCurrentValue) {
			AnimationSet animationSet = (AnimationSet) view.getAnimation();
			if (animationSet != null) {
				ScaleAnimation animation = (ScaleAnimation) animationSet.findAnimation(0x40, ScaleAnimation.class);
				if (animation != null) {
					startX = animation.currentX;
					startY = animation.currentY;
				} else {
					startX = view.getScaleX();
					startY = view.getScaleY();
				}
			} else {
				startX = view.getScaleX();
				startY = view.getScaleY();
			}
		}
		IView target = (IView) view;
		ScaleAnimation animation = new ScaleAnimation();
		animation.factor = 1.0f;
		animation.view = target;
		animation.startX = startX;
		animation.currentX = startX;
		animation.endX = endX;
		animation.startY = startY;
		animation.currentY = startY;
		animation.endY = endY;
		animation.setFillBefore(false);
		return animation;
	}

	/**
	 * Syncs the view to a running animation's current color only when that animation has no start
	 * offset, then saves the requested color for removeBackgroundColorAnimation.
	 */
	public static void setBackgroundColor2(View view, int color) {
		AnimationSet animationSet = (AnimationSet) view.getAnimation();
		if (animationSet == null || (animationSet.flags & 2) == 0) {
			view.setBackgroundColor(color);
		} else {
			ColorAnimation animation = (ColorAnimation) animationSet.findAnimation(2, ColorAnimation.class);
			if (animation.getStartOffset() == 0) {
				((IView) view).setBackgroundColor(animation.currentColor);
			}
			animationSet.savedBackgroundColor = color;
		}
	}

	/**
	 * Starts or stops a looping frame animation. The view's animation is replaced by a new set
	 * unless it already is one, and an ended set is restarted. Non-null frames add a
	 * FrameAnimation that restarts forever with a linear interpolator; null frames remove the
	 * current one, if any.
	 */
	public static void playFrames(UIView view, Bitmap[] frames, int[] durations) {
		Animation animation = view.getAnimation();
		if (!(animation instanceof AnimationSet)) {
			animation = new AnimationSet(view);
			view.setAnimation(animation);
			animation.start();
		} else {
			if (animation.hasEnded()) {
				animation.start();
			}
		}
		AnimationSet animationSet = (AnimationSet) animation;
		if (frames != null) {
			FrameAnimation flipAnimation = new FrameAnimation();
			flipAnimation.view = view;
			flipAnimation.frames = frames;
			flipAnimation.durations = durations;
			flipAnimation.setFillAfter(false);
			flipAnimation.setStartOffset(0);
			flipAnimation.setRepeatCount(Animation.INFINITE);
			flipAnimation.setRepeatMode(Animation.RESTART);
			flipAnimation.setInterpolator(linearInterpolator);
			// Durations become cumulative end times of the frames
			int total = 0;
			// The caller's array is changed in place: 100, 200, 50 becomes 100, 300, 350, and 350
			// is the loop length.
			for (int i = 0; i < durations.length; i++) {
				total += durations[i];
				durations[i] = total;
			}
			flipAnimation.setDuration(total);
			flipAnimation.start();
			// addAnimation also removes an earlier child of the same class when the type bit is
			// already set.
			animationSet.frameAnimation = flipAnimation;
			animationSet.addAnimation(flipAnimation);
		} else {
			if (animationSet.frameAnimation != null) {
				animationSet.removeAnimation(animationSet.frameAnimation);
				animationSet.frameAnimation = null;
			}
		}
	}

	/**
	 * Sets the rotation now unless a rotate animation runs; then the angle is saved and
	 * removeRotateAnimation applies it.
	 */
	public static void setRotation2(View view, float rotation) {
		AnimationSet animationSet = (AnimationSet) view.getAnimation();
		if (animationSet == null || (animationSet.flags & 0x20) == 0) {
			view.setRotation(rotation);
		} else {
			animationSet.savedRotation = rotation;
		}
	}

	/**
	 * Scale counterpart of setRotation2 for both axes, checking the 0x40 bit.
	 */
	public static void setScale(View view, float x, float y) {
		AnimationSet animationSet = (AnimationSet) view.getAnimation();
		if (animationSet == null || (animationSet.flags & 0x40) == 0) {
			view.setScaleX(x);
			view.setScaleY(y);
		} else {
			animationSet.savedScaleX = x;
			animationSet.savedScaleY = y;
		}
	}

	/**
	 * Same as setBackgroundColor2, but with the 4 bit and savedBorderColor.
	 */
	public static void setBorderColor2(View view, int color) {
		AnimationSet animationSet = (AnimationSet) view.getAnimation();
		if (animationSet == null || (animationSet.flags & 4) == 0) {
			((IView) view).setBorderColor(color);
		} else {
			BorderColorAnimation animation = (BorderColorAnimation) animationSet.findAnimation(4, BorderColorAnimation.class);
			if (animation.getStartOffset() == 0) {
				((IView) view).setBorderColor(animation.currentColor);
			}
			animationSet.savedBorderColor = color;
		}
	}

	/**
	 * Removes a running alpha animation, restores savedAlpha and returns the animation's callback
	 * id, or 0 when there is no set or no alpha animation. finishAnimation is not called and the
	 * listener is cleared, so the id goes back to the caller instead.
	 */
	public static long removeAlphaAnimation(IView view) {
		AnimationSet animationSet = (AnimationSet) view.getAnimation();
		if (animationSet != null) {
			AlphaAnimation animation = (AlphaAnimation) animationSet.findAnimation(1, AlphaAnimation.class);
			if (animation != null) {
				animationSet.removeAnimation(animation);
				((View) animationSet.view).setAlpha(animationSet.savedAlpha);
				return animation.callbackId;
			}
		}
		return 0;
	}

	/**
	 * Same as removeAlphaAnimation for the background color, restoring savedBackgroundColor.
	 */
	public static long removeBackgroundColorAnimation(IView view) {
		AnimationSet animationSet = (AnimationSet) view.getAnimation();
		if (animationSet != null) {
			ColorAnimation animation = (ColorAnimation) animationSet.findAnimation(2, ColorAnimation.class);
			if (animation != null) {
				animationSet.removeAnimation(animation);
				animationSet.view.setBackgroundColor(animationSet.savedBackgroundColor);
				return animation.callbackId;
			}
		}
		return 0;
	}

	/**
	 * Same as removeAlphaAnimation for the border color, restoring savedBorderColor.
	 */
	public static long removeBorderColorAnimation(IView view) {
		AnimationSet animationSet = (AnimationSet) view.getAnimation();
		if (animationSet != null) {
			BorderColorAnimation animation = (BorderColorAnimation) animationSet.findAnimation(4, BorderColorAnimation.class);
			if (animation != null) {
				animationSet.removeAnimation(animation);
				animationSet.view.setBorderColor(animationSet.savedBorderColor);
				return animation.callbackId;
			}
		}
		return 0;
	}

	/**
	 * Same as removeAlphaAnimation for bounds, restoring the rectangle stored by setBounds2.
	 */
	public static long removeBoundsAnimation(IView view) {
		AnimationSet animationSet = (AnimationSet) view.getAnimation();
		if (animationSet != null) {
			BoundsAnimation animation = (BoundsAnimation) animationSet.findAnimation(8, BoundsAnimation.class);
			if (animation != null) {
				animationSet.removeAnimation(animation);
				animationSet.view.setBounds(animationSet.left, animationSet.top, animationSet.right, animationSet.bottom);
				return animation.callbackId;
			}
		}
		return 0;
	}

	/**
	 * Same as removeAlphaAnimation for position, restoring posX and posY.
	 */
	public static long removePositionAnimation(IView view) {
		AnimationSet animationSet = (AnimationSet) view.getAnimation();
		if (animationSet != null) {
			PositionAnimation animation = (PositionAnimation) animationSet.findAnimation(0x10, PositionAnimation.class);
			if (animation != null) {
				animationSet.removeAnimation(animation);
				animationSet.view.setPosition(animationSet.posX, animationSet.posY);
				return animation.callbackId;
			}
		}
		return 0;
	}

	/**
	 * Same as removeAlphaAnimation for rotation, restoring savedRotation.
	 */
	public static long removeRotateAnimation(IView view) {
		AnimationSet animationSet = (AnimationSet) view.getAnimation();
		if (animationSet != null) {
			RotateAnimation animation = (RotateAnimation) animationSet.findAnimation(0x20, RotateAnimation.class);
			if (animation != null) {
				animationSet.removeAnimation(animation);
				((View) animationSet.view).setRotation(animationSet.savedRotation);
				return animation.callbackId;
			}
		}
		return 0;
	}

	/**
	 * Same as removeAlphaAnimation for scale, restoring both saved axes.
	 */
	public static long removeScaleAnimation(IView view) {
		AnimationSet animationSet = (AnimationSet) view.getAnimation();
		if (animationSet != null) {
			ScaleAnimation animation = (ScaleAnimation) animationSet.findAnimation(0x40, ScaleAnimation.class);
			if (animation != null) {
				animationSet.removeAnimation(animation);
				((View) animationSet.view).setScaleX(animationSet.savedScaleX);
				((View) animationSet.view).setScaleY(animationSet.savedScaleY);
				return animation.callbackId;
			}
		}
		return 0;
	}

	/**
	 * Adds a child, which must be an ExtendedAnimation; null is ignored. If its type bits are
	 * already set, the first child of exactly the same class is removed and finished with false.
	 * Only the first of alpha, rotation or scale found in the type, checked in that order, has a
	 * non-identity view value saved and reset to identity. Then the type bits are set, cache bits
	 * are marked stale as needed, the set is installed on the view and the child is started.
	 */
	@Override
	public final void addAnimation(Animation animation) {
		if (animation == null) {
			return;
		}
		ExtendedAnimation extendedAnimation = (ExtendedAnimation) animation;
		int animationType = extendedAnimation.getAnimationType();
		Class<?> animationClass = animation.getClass();
		// An animation of the same kind replaces the running one
		if ((flags & animationType) != 0) {
			for (Animation item : getAnimations()) {
				if (animationClass.equals(item.getClass())) {
					removeAnimation(item);
					((ExtendedAnimation) item).finishAnimation(this, false);
					break;
				}
			}
		}
		if ((animationType & 1) != 0) {
			float alpha = ((View) view).getAlpha();
			if (alpha != 1.0f) {
				savedAlpha = alpha;
				((View) view).setAlpha(1.0f);
			}
		} else if ((animationType & 0x20) != 0) {
			float current = ((View) view).getRotation();
			if (current != 0.0f) {
				savedRotation = current;
				((View) view).setRotation(0.0f);
			}
		} else if ((animationType & 0x40) != 0) {
			float scaleX = ((View) view).getScaleX();
			float scaleY = ((View) view).getScaleY();
			if (scaleX != 1.0f || scaleY != 1.0f) {
				savedScaleX = scaleX;
				savedScaleY = scaleY;
				((View) view).setScaleX(1.0f);
				((View) view).setScaleY(1.0f);
			}
		}
		flags |= animationType;
		super.addAnimation(animation);
		// A stale bit is set only when the cached answer is still no; a cached yes cannot be
		// changed by adding a child.
		if ((flags & 0x400) == 0 && animation.willChangeTransformationMatrix()) {
			flags |= 0x80;
		}
		if ((flags & 0x1000) == 0 && animation.willChangeBounds()) {
			flags |= 0x200;
		}
		if ((flags & 0x800) == 0 && extendedAnimation.willChangeContent()) {
			flags |= 0x100;
		}
		// Needed when the static addAnimation has just created this set, since it is not yet on
		// the view.
		if (view.getAnimation() != this) {
			view.setAnimation(this);
		}
		animation.start();
	}

	/**
	 * Removes children from last to first, finishing each with false, then clears the view's
	 * animation. If entries remain, such as skipped nulls, the view keeps the set. With no type
	 * bits set, the view's animation is cleared directly.
	 */
	@Override
	public final void cancel() {
		if ((flags & 0xff) != 0) {
			List<Animation> animations = getAnimations();
			Animation animation;
			for (int i = animations.size() - 1; i >= 0; i--) {
				animation = animations.get(i);
				if (animation != null) {
					removeAnimation(animation);
					((ExtendedAnimation) animation).finishAnimation(this, false);
				}
			}
			if (animations.size() != 0) {
				return;
			}
		}
		((View) view).clearAnimation();
	}

	/**
	 * Detaches a child without finishing it: its listener is cleared so onAnimationEnd will not
	 * run for it, it is dropped from the list and its type bits are cleared. A cached yes for
	 * matrix, bounds or content is marked stale when the removed child affects it, so the next
	 * query rescans.
	 */
	public final void removeAnimation(Animation a) {
		if (a == null) {
			return;
		}
		a.setAnimationListener(null);
		List<Animation> animations = getAnimations();
		animations.remove(a);
		flags &= ~((ExtendedAnimation) a).getAnimationType();
		if ((flags & 0x400) == 0x400) {
			if (a.willChangeTransformationMatrix()) {
				flags |= 0x80;
			}
		}
		if ((flags & 0x1000) == 0x1000) {
			if (a.willChangeBounds()) {
				flags |= 0x200;
			}
		}
		if ((flags & 0x800) == 0x800) {
			if (((ExtendedAnimation) a).willChangeContent()) {
				flags |= 0x100;
			}
		}
	}

	/**
	 * Returns the first child whose class equals cls exactly, so subclasses don't match, or null.
	 * The list is scanned only when a bit of key is set in flags.
	 */
	public final Animation findAnimation(int key, Class<?> cls) {
		if ((flags & key) != 0) {
			List<Animation> animations = getAnimations();
			for (Animation animation : animations) {
				if (cls.equals(animation.getClass())) {
					return animation;
				}
			}
		}
		return null;
	}

	/**
	 * Keeps the last transformation applied while any type bit in the low byte is set.
	 */
	@Override
	public final boolean getFillAfter() {
		return (flags & 0xff) != 0;
	}

	/**
	 * Runs when a child ends by itself; it is detached and finished with true, while cancel and
	 * replacement pass false.
	 */
	@Override
	public final void onAnimationEnd(Animation animation) {
		removeAnimation(animation);
		((ExtendedAnimation) animation).finishAnimation(this, true);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	/**
	 * When 0x200 is stale, both bits are cleared and 0x1000 is set if any child changes bounds;
	 * without the stale bit, the cached answer is returned with no scan.
	 */
	@Override
	public final boolean willChangeBounds() {
		if ((flags & 0x200) != 0) {
			flags = (flags & ~(0x200
					| 0x1000));
			List<Animation> animations = getAnimations();
			for (int i = 0, count = animations.size(); i < count; i++) {
				if (animations.get(i).willChangeBounds()) {
					flags |= 0x1000;
					break;
				}
			}
		}
		return (flags & 0x1000) != 0;
	}

	/**
	 * Same lazy scheme for the matrix, with 0x80 as the stale bit and 0x400 as the cached answer.
	 */
	@Override
	public final boolean willChangeTransformationMatrix() {
		if ((flags & 0x80) != 0) {
			flags &= ~(0x400 |
					0x80);
			List<Animation> animations = getAnimations();
			for (int i = 0, count = animations.size(); i < count; i++) {
				if (animations.get(i).willChangeTransformationMatrix()) {
					flags |= 0x400;
					break;
				}
			}
		}
		return (flags & 0x400) != 0;
	}

	/**
	 * Sets timing on the animation and adds it to the view's set, or to a new set when the view's
	 * animation is not one; the new set installs itself on the view. A negative repeatCount
	 * repeats forever, and isReverse picks reverse instead of restart between repeats.
	 */
	public static void addAnimation(IView view, Animation animation, long duration, long startOffset, int repeatCount, boolean isReverse, int interpolator, long callbackId) {
		Animation animationSet = ((View) view).getAnimation();
		boolean isAnimationSet = animationSet instanceof AnimationSet;
		((ExtendedAnimation) animation).setCallbackId(callbackId);
		animation.setDuration(duration);
		animation.setStartOffset(startOffset);
		animation.setRepeatCount(repeatCount < 0 ? Animation.INFINITE : repeatCount);
		animation.setRepeatMode(isReverse ? Animation.REVERSE : Animation.RESTART);
		// Index 0 is linear, 1 accelerate, 2 decelerate and 3 accelerate-decelerate; any other
		// value uses the custom interpolator.
		switch (interpolator) {
			case 0:
				animation.setInterpolator(linearInterpolator);
				break;
			case 1:
				animation.setInterpolator(accelerateInterpolator);
				break;
			case 2:
				animation.setInterpolator(decelerateInterpolator);
				break;
			case 3:
				animation.setInterpolator(accelerateDecelerateInterpolator);
				break;
			default:
				animation.setInterpolator(customInterpolator);
				break;
		}
		AnimationSet target;
		if (isAnimationSet) {
			target = (AnimationSet) animationSet;
		} else {
			target = new AnimationSet(view);
		}
		// The set becomes the listener before addAnimation starts the animation, so onAnimationEnd
		// can detach and finish it.
		animation.setAnimationListener(target);
		target.addAnimation(animation);
	}
}
