/*
 * A FrameLayout that tells its Context when a finger goes down or comes up: if the Context
 * implements TouchActionDown or TouchActionUp, the matching callback runs first. The event is then
 * always passed on to super, so the wrapped child still receives every touch.
 */
package br.com.privadex.pedeaiclient.components;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Repassa o toque (descer e subir o dedo) à activity que o contém.
 */
public class TouchableWrapper extends FrameLayout {

	public TouchableWrapper(Context context) {
		super(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (getContext() instanceof TouchActionDown)
					((TouchActionDown) getContext()).onTouchDown(event);
				break;
			case MotionEvent.ACTION_UP:
				if (getContext() instanceof TouchActionUp)
					((TouchActionUp) getContext()).onTouchUp(event);
				break;
		}
		return super.dispatchTouchEvent(event);
	}

	public interface TouchActionDown {
		void onTouchDown(MotionEvent event);
	}

	public interface TouchActionUp {
		void onTouchUp(MotionEvent event);
	}
}
