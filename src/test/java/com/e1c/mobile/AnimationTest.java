/*
 * Tests AnimationSet on a UIView under Robolectric with real view animations. The clock advances
 * in 16 ms steps, and the window is drawn whenever it is dirty, so animations progress as they
 * would on screen. Each test adds animations with a callback id. It checks the view's values
 * mid-way and at the end, and checks the "end id finished" lines recorded in calls.
 */
package com.e1c.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.Animation;

import com.e1c.mobile.anim.AnimationSet;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

public class AnimationTest extends CoreTest
{
	UIView view;
	Canvas canvas;

	@Before
	public void addView()
	{
		// The platform runs view animations as it draws: so does this test, frame by frame.
		ShadowView.setUseRealViewAnimations(true);
		// A 320 by 480 bitmap canvas that the window draws into each frame.
		canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
		view = new UIView(app);
		app.rootLayout.addView(view);
		// Starts 100 by 100 at (10, 20); the bounds test expects left to move from 10 towards 30.
		view.setBounds(10, 20, 110, 120);
		view.setBackgroundColor(Color.RED);
		// Lets the initial layout and first draw happen before any animation is added.
		frames(20);
	}

	/** Lets the time pass a frame at a time, drawing the window whenever something in it changed. */
	void frames(long ms)
	{
		View decor = app.getWindow().getDecorView();
		// Steps of 16 ms continue while t < ms, so frames(150) runs 10 steps, or 160 ms.
		for (long t = 0; t < ms; t += 16)
		{
			idle(16);
			// Animations read the time from the view's attach info; it is set to the advanced
			// clock before each draw.
			ReflectionHelpers.setField(ReflectionHelpers.getField(decor, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
			if (decor.isDirty())
				decor.draw(canvas);
		}
	}

	static void add(UIView view, Animation animation, long id)
	{
		// Every animation here lasts 300 ms, and its id comes back in the "end" line.
		AnimationSet.addAnimation(view, animation, 300, 0, 0, false, 5, id);
	}

	@Test
	public void valueSetWhileRunningIsAppliedAtTheNaturalEnd()
	{
		add(view, AnimationSet.createBackgroundColorAnimation(false, Color.RED, Color.BLUE, view), 7);
		// Set while the color animation is running, the value must not show until the animation
		// reaches its natural end.
		AnimationSet.setBackgroundColor2(view, Color.GREEN);
		frames(150);
		int mid = view.getBackgroundColor();
		assertTrue(mid != Color.RED && mid != Color.BLUE && mid != Color.GREEN);
		// Far past the 300 ms, so the animation has ended finished and green has replaced its
		// blue.
		frames(400);
		assertEquals(Color.GREEN, view.getBackgroundColor());
		assertEquals(List.of("end 7 true"), calls);
	}

	@Test
	public void replacedRemovedAndCancelledAnimationsEndUnfinished()
	{
		add(view, AnimationSet.createAlphaAnimation(false, 1, 0, view), 1);
		// Adding a second alpha animation replaces the first, which ends unfinished right away.
		add(view, AnimationSet.createAlphaAnimation(true, 0, 0.2f, view), 2);
		assertEquals(List.of("end 1 false"), calls);
		AnimationSet.setAlpha2(view, 0.5f);
		// The removal returns the removed animation's id, 2, and applies the alpha set meanwhile;
		// a second removal finds nothing and returns 0. No end line is recorded for id 2.
		assertEquals(2, AnimationSet.removeAlphaAnimation(view));
		assertEquals(0.5f, view.getAlpha(), 0);
		assertEquals(0, AnimationSet.removeAlphaAnimation(view));

		add(view, AnimationSet.createBorderColorAnimation(true, 0, Color.WHITE, view), 3);
		AnimationSet.setBorderColor2(view, Color.BLACK);
		((AnimationSet) view.getAnimation()).cancel();
		assertEquals(List.of("end 1 false", "end 3 false"), calls);
		assertEquals(Color.BLACK, view.getBorderColor());
		assertNull(view.getAnimation());
	}

	@Test
	public void boundsPositionRotationAndScaleReachTheirValues()
	{
		// Bounds, rotation and scale run together in one set on the same view.
		add(view, AnimationSet.createBoundsAnimation(true, 0, 0, 0, 0, 30, 40, 230, 240, view), 1);
		AnimationSet.setBounds2(view, 30, 40, 230, 240);
		add(view, AnimationSet.createRotateAnimation(true, 0, 90, view), 2);
		AnimationSet.setRotation2(view, 90);
		add(view, AnimationSet.createScaleAnimation(true, 1, 2, 1, 3, view), 3);
		AnimationSet.setScale(view, 2, 3);
		frames(150);
		AnimationSet set = (AnimationSet) view.getAnimation();
		BoundsAnimation bounds = (BoundsAnimation) set.findAnimation(8, BoundsAnimation.class);
		assertTrue(bounds.currentLeft > 10 && bounds.currentLeft < 30);
		// The view's left follows the whole-number part of the animated left.
		assertEquals(view.getLeft(), (int) bounds.currentLeft);
		assertTrue(((RotateAnimation) set.findAnimation(0x20, RotateAnimation.class)).currentRotation > 0);
		frames(400);
		// Sorted because the three animations finish on the same frame, in no asserted order.
		assertEquals(List.of("end 1 true", "end 2 true", "end 3 true"), calls.stream().sorted().toList());
		assertEquals(230, view.getRight());
		assertEquals(90, view.getRotation(), 0);
		assertEquals(3, view.getScaleY(), 0);

		
		add(view, AnimationSet.createPositionAnimation(true, 0, 50, 0, 60, view), 4);
		AnimationSet.setPosition2(view, 50, 60);
		frames(500);
		assertEquals(50, view.getLeft());
		// The bottom is 60 plus the height of 200 kept from the bounds 30, 40, 230, 240.
		assertEquals(260, view.getBottom());
		assertEquals("end 4 true", calls.get(3));
	}

	@Test
	public void framesShowInTurnUntilStopped()
	{
		Bitmap first = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
		Bitmap second = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
		// Durations 100 and 200 make a 300 ms cycle: after 64 ms the first frame shows, after 176
		// ms the second, and after 384 ms (84 into the next cycle) the first again.
		AnimationSet.playFrames(view, new Bitmap[] { first, second }, new int[] { 100, 200 });
		frames(50);
		assertSame(first, view.frame);
		frames(100);
		assertSame(second, view.frame);
		frames(200);
		assertSame(first, view.frame);
		// Passing null stops the frames but keeps the set and leaves the view its size.
		AnimationSet.playFrames(view, null, null);
		assertNull(((AnimationSet) view.getAnimation()).frameAnimation);
		assertNotEquals(0, view.getWidth());
	}
}
