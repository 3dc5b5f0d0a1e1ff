package com.mivara.dancelog.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The star rating picker of the course evaluation dialog; same as ScoreLayout with captions that
 * rate a course.
 */
public class ScoreLayoutCourse extends ScoreLayout {

    public ScoreLayoutCourse(Context context) {
        super(context);
    }

    public ScoreLayoutCourse(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String[] getLabels() {
        return new String[]{"非常不满意", "不满意", "一般", "满意", "非常满意"};
    }
}
