package app.helper;

import android.os.SystemClock;
import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_INTERVAL_MS = 500; // 최소 클릭 간격 (ms)

    private long lastClickTime = 0;

    @Override
    public void onClick(final View view) {
        long currentClickTime = SystemClock.uptimeMillis();
        long elapsedTime = currentClickTime - lastClickTime;
        lastClickTime = currentClickTime;

        // 마지막 클릭한 시간과 이번 클릭 간의 시간차가 기준 시간보다 짧다면 클릭 이벤트 처리되지 않음
        if (elapsedTime < MIN_CLICK_INTERVAL_MS) {
            return;
        }

        // 클릭 이벤트 실제 구현 부분 (다른 클래스에서 이 클래스를 활용할 때 여기에 구체적으로 클릭 이벤트를 구현한다)
        onDebouncedClick(view);
    }

    // 클릭 이벤트를 구현할 추상 메서드
    public abstract void onDebouncedClick(View v);
}
