/*
 * Shows the vehicle condition score cell: a rating bar, score text, tip text and the plate number
 * over a background image, plus a separate score panel that is bound later. The constructor
 * inflates the layout and replays the last detection result cached under "_hex_condition".
 * showDetectionResult takes fresh results and switches between the plate view and the no-data
 * view. The score panel is only visible while the cell sits at position 0, so
 * postVisibilityUpdate, onStateChanged, updateScore and onLayout each hide or show it as the cell
 * moves. Until bindConditionPanel runs, scorePanel is null and every panel step is skipped.
 */
package com.tordalia.v360.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.tordalia.v360.MyApplication;
import com.tordalia.v360.bean.GetDetectionResultBean;
import com.tordalia.v360.common.HexagonPrefs;
import com.tordalia.v360c.R;

public class HexagonConditionView extends HexagonCell {
    public static String TAG = "HexagonCondition";
    /**
     * Supplied by bindConditionPanel and null until then, so the other methods check it for null
     * before use.
     */
    HexCircleProgressView scorePanel;// 车况评分视图
    RatingBar ratingBar;// 车况评分条
    TextView scoreTipText;// 评分等级文字
    ImageView lpnoImage;// 车牌号汽车背景
    TextView lpnoText;// 车牌号文字
    TextView scoreText;
    Context context;

    public HexagonConditionView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.hex_condition, this);
        this.context = context;
        frontView = findViewById(R.id.layout_large);
        backView = findViewById(R.id.layout_small);
        ratingBar = (RatingBar) findViewById(R.id.hex_ratingBar);
        // Progress is on a 0 to 100 scale, and applyResult rounds the exam score down to a
        // multiple of ten before setting it.
        ratingBar.setMax(100);
        scoreTipText = (TextView) findViewById(R.id.hex_score_tip_text);
        lpnoImage = (ImageView) findViewById(R.id.hex_lpno_image);
        lpnoText = (TextView) findViewById(R.id.hex_lpnotext);
        scoreText = (TextView) findViewById(R.id.hex_condition_score_text);

        // Runs before any score panel is bound, so the cached score reaches the bar and texts
        // here, but the panel only gets it in bindConditionPanel.
        loadCachedCondition();
    }

    @Override
    public void postVisibilityUpdate(int oldPos, int newPos) {
        super.postVisibilityUpdate(oldPos, newPos);
        // Leaving the front position (0) hides the panel when the animation starts, before the
        // move completes.
        if (oldPos == 0 && scorePanel != null)
            scorePanel.setVisibility(View.GONE);
    }

    /**
     * 显示车况数据
     * 
     * @param bean
     */
    public void showDetectionResult(GetDetectionResultBean bean) {
        // A result of 0 means the detection succeeded. Any other value shows bean.note as the
        // error text and switches to the no-data view.
        if (bean.result == 0) {
            applyResult(bean);
            findViewById(R.id.lpno_view).setVisibility(View.VISIBLE);
            findViewById(R.id.nodata_view).setVisibility(View.GONE);
            // The plate number and logo come from the shared data manager, not from the bean, and
            // empty values leave the previous text and image in place.
            if (!TextUtils.isEmpty((MyApplication.getDataManager().lpno)))
                lpnoText.setText(MyApplication.getDataManager().lpno);
            if (!TextUtils.isEmpty(MyApplication.getDataManager().lpnoLogo))
                loadBackgroundImage(MyApplication.getDataManager().lpnoLogo);
        }
        else {
            showConditionError(bean.note);
            findViewById(R.id.lpno_view).setVisibility(View.GONE);
            findViewById(R.id.nodata_view).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置状态view对象
     * 
     * @param c
     */
    public void bindConditionPanel(HexCircleProgressView c) {
        scorePanel = c;
        // Re-reads the same cache as loadCachedCondition so the newly bound panel shows the last
        // stored score.
        final GetDetectionResultBean bean = HexagonPrefs.getValue(getContext(), "_hex_condition", GetDetectionResultBean.class);
        // If there is no cache, or the score is 0 or less, the panel stays hidden.
        if (bean != null&&bean.examScore>0) {
            updateScore(bean.examScore);
        }else{
            scorePanel.setVisibility(GONE);
        }
    }

    public void setLpnoText(String text) {
        lpnoText.setText(text);
    }

    /**
     * While connected, the plate is shown again from the stored vehicle data (e.g. after the
     * vehicle was edited); otherwise the cell keeps what it shows.
     */
    public void setConnected(boolean connected) {
        if (connected) {
            setLpnoText(MyApplication.getDataManager().lpno);
        }
    }

    public void loadCachedCondition() {
        final GetDetectionResultBean bean = HexagonPrefs.getValue(getContext(), "_hex_condition", GetDetectionResultBean.class);
        if (bean != null) {
            showDetectionResult(bean);
        }
        else {// 显示无数据
            findViewById(R.id.lpno_view).setVisibility(View.GONE);
            findViewById(R.id.nodata_view).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新评分
     * 
     * @param score
     */
    public void updateScore(int score) {
        if (scorePanel != null) {
            scorePanel.setScore(score);
            // Position 0 is the front cell and the panel is shown only there. A score that arrives
            // while the cell is elsewhere stays hidden until onStateChanged moves the cell to the
            // front.
            if (getPosition() == 0) {
                scorePanel.setVisibility(View.VISIBLE);
            } else {
                scorePanel.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onStateChanged(int previous, int current) {
        if (current == 0 && scorePanel != null) {
            scorePanel.setVisibility(View.VISIBLE);
            // Raises the panel above its siblings in its parent so it is not covered.
            scorePanel.bringToFront();
            // Progress is 0 after showConditionError or for any score below 10, so the panel stays hidden
            // then.
            if (ratingBar.getProgress() == 0) {// 车牌号评分为0 不显示
                scorePanel.setVisibility(GONE);
            }
        }
    }

    public void applyResult(GetDetectionResultBean bean) {
        findViewById(R.id.lpno_view).setVisibility(View.VISIBLE);
        findViewById(R.id.nodata_view).setVisibility(View.GONE);
        int value = bean.examScore;
        // Integer division rounds down to a step of ten. A score of 87 gives 87 / 10 * 10 = 80,
        // while 9 gives 0.
        ratingBar.setProgress(value / 10 * 10);
        scoreTipText.setText(bean.note);
        updateScore(value);
        // The text shows the exact score, unlike the rounded bar value.
        scoreText.setText(String.valueOf(value));
    }

    public void loadBackgroundImage(String url) {
        // The URL is iconUrlPrefix followed by the relative path. The same background drawable is
        // passed for both image options.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(MyApplication.getAppConfig().iconUrlPrefix + url, lpnoImage,
                com.tordalia.oxygen.util.ImageOptions.create(R.drawable.hex_condition_bg, R.drawable.hex_condition_bg));
    }

    public void showConditionError(String text) {
        ratingBar.setProgress(0);
        scoreTipText.setText(text);
        if (scorePanel != null) {
            scorePanel.setVisibility(View.GONE);
        }
        // The score text reads 0 so it matches the cleared bar.
        scoreText.setText(String.valueOf(0));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            // A layout pass while the cell is away from position 0 re-hides the panel, so a
            // relayout cannot leave it visible away from the front.
            if (position != 0 && scorePanel != null) {
                scorePanel.setVisibility(GONE);
            }
        }
    }
}
