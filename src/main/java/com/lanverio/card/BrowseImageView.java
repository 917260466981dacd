/*
 * Displays a bitmap that, once editing is enabled, the user can drag with one finger and scale and
 * rotate with two, by building a drawing matrix from touch events. Each gesture starts from a
 * snapshot of the image matrix kept in currnetMatrix. Every move rebuilds matrix from that
 * snapshot plus the gesture's change, so changes do not pile up across move events. When the
 * second finger lifts, a pinch is shrunk about its midpoint to pull outlying corners back to the
 * view edges, and when the last finger lifts the image is shifted back inside the view. The mode
 * field carries the gesture kind from one event to the next.
 */
package com.lanverio.card;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

/**
 *
 * 支持缩放图像的类
 *
 */
public class BrowseImageView extends ImageView {



    private Activity mActivity = null;// 父类Activity
    private int Img_ID;//当前图片索引

    /**
     * 是否可编辑
     */
    private boolean is_Editable = false;

    /**
     * Set on each pinch move from the finger distance times savedScale, and copied into savedScale
     * when a second finger lands.
     */
    private float currScale = 1.0f;// 当前图片的比例

    /**
     * 当前的缩放转换矩阵
     */
    private Matrix currnetMatrix = new Matrix();

    /**
     * 第一个手指按下的顶点坐标
     */
    float x_down = 0;
    /**
     * 第一个手指按下的顶点坐标
     */
    float y_down = 0;



    /**
     * 用于拖动而进行位置变化的转换矩阵
     */
    private Matrix matrix = new Matrix();
    /**
     * 当前图片用于拖动的起始点
     */
    private PointF startPoint = new PointF();

    /**
     * 最大缩放倍数为2
     */
    float mMaxScale = 2f;
    /**
     * 缩放操作前图片的缩放倍数
     */
    private float savedScale;

    private View parentView; // 父view


    //------进行双手缩放时使用的参数------------

    private BrowseMode mode = BrowseMode.NONE;// 记录当前的操作模式
    /**
     * Pixel distance when the second finger lands; each move divides the new distance by it, so
     * going from 100 to 150 pixels gives a zoom factor of 1.5.
     */
    private float startDis; // 开始时候两指的间距
    private PointF midPoint = new PointF(); // 开始时候两指的中点坐标
    /**
     * Angle in degrees of the line between the two pointers when the pinch began; moves subtract
     * it so the image turns only by the change.
     */
    private float oldRotation = 0; // 存放第二根手指的旋转角度

    private float savedRotateAngle;//记录图片的旋转角度
    private float currRotateAngle;// 当前图片的旋转角度


    /**
     * Degrees turned since the pinch began, recomputed from the pointer angle on every zoom move
     * rather than added up.
     */
    private float rotation = 0;
    public BrowseImageView(Context context) {
        super(context);
    }

    public BrowseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }



    public void setParentView(View v){
        this.parentView = v;
    }

    public void setPop(PopupWindow pop){
    }
    public void setmActivity(Activity activity){
        this.mActivity = activity;
    }
    /**
     * 设置当前图片是否是可编辑的
     */
    public void setis_Editable(boolean is) {
        is_Editable = is;
    }

    /**
     * 获取当前图片是否是可编辑的
     */
    public boolean getis_Editable() {
        return is_Editable;
    }
    Bitmap bm;

    /**
     * 重写方法，在对图片进行转换时进行初始处理 将实例变量进行初始化
     */
    public void setImageBitmap(Bitmap b) {
        // The base class installs the drawable first, then its resulting image matrix is copied so
        // the next gesture starts from it.
        bm = b;
        super.setImageBitmap(b);
        currnetMatrix.set(getImageMatrix());

        float[] values = new float[9];
        currnetMatrix.getValues(values);
    }

    /**
     * 计算两个手指的间距
     *
     * @return 两个手指的间距
     */
    public static float distance(MotionEvent event) {
        // Reads pointers 0 and 1 only, so the event must carry at least two pointers and any
        // further fingers are ignored.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        /** 使用勾股定理返回两点之间的距离 */
        return FloatMath.sqrt(x * x + y * y);
    }

    /**
     * 计算两个手指间的中间点
     *
     * @return 手指间的中间点
     */
    public static PointF mid(MotionEvent event) {
        float midx = event.getX(0) + event.getX(1);
        float midy = event.getY(0) + event.getY(1);
        return new PointF(midx, midy);
    }

    /**
     * 获取旋转角度
     */
    private float rotation(MotionEvent event) {

        // atan2 gives the direction of the pointer line in radians from -pi to pi, converted to
        // degrees; screen y grows downward, so a rising angle turns clockwise on screen.
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * 手指滑动事件处理
     */
    public boolean onTouchEvent(MotionEvent event) {
        // With editing off every event is consumed and the image matrix is left untouched.
        if (!is_Editable) {
            return true;
        }

        // 处理触摸事件
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:

                // 记录第一个手指的x y坐标
                mode = BrowseMode.DRAG;
                // Drag moves are measured as an offset from this down point.
                x_down = event.getX();
                y_down = event.getY();
                // 记录当前图片的转换矩阵
                currnetMatrix.set(getImageMatrix());
                // matrix starts equal to the snapshot, so a tap with no move leaves the image
                // where it was.
                matrix.set(currnetMatrix);
                // 记录拖拉点位置
                startPoint.set(event.getX(), event.getY());
                postInvalidate();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mode = BrowseMode.ZOOM;
                // 两指按下记录两指间距以及中点
                oldRotation = rotation(event);
                startDis = distance(event);
                midPoint(midPoint, event);
                // Fingers closer than 10 pixels keep the snapshot and saved scale from before.
                if (startDis > 10f) {
                    currnetMatrix.set(getImageMatrix());
                    // 记录当前缩放比例，用于之后缩放时计算改变后的缩放比例
                    savedScale = currScale;

                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == BrowseMode.ZOOM) {
                    // 手指移动更改矩阵值
                    float newDist = distance(event);

                    currScale = newDist * savedScale;

                    rotation = rotation(event) - oldRotation;

                    // Scale and rotation are applied on top of the snapshot about the midpoint
                    // fixed when the second finger landed, not the live midpoint.
                    if (newDist > 10f) {
                        // 根据两指变化的距离确定缩放比例
                         float zoomFactor = newDist / startDis ;
                         matrix.set(currnetMatrix);
                         matrix.postScale(zoomFactor, zoomFactor, midPoint.x, midPoint.y);
                         matrix.postRotate(rotation, midPoint.x, midPoint.y);
                    }

                } else if (mode == BrowseMode.DRAG) {
                    // 移动事件
                    float moveX = event.getX();
                    float moveY = event.getY();
                    // The offset is from the first down point and is applied to the snapshot, so a
                    // finger now 30 pixels right of where it landed shifts the image 30 pixels in
                    // total, not 30 per event.
                    float dx = moveX - x_down;
                    float dy = moveY - y_down;


                    matrix.set(currnetMatrix);
                    matrix.postTranslate(dx, dy);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:

                // getLeftPointF gives where the drawable's origin lands and getRightPointF where
                // its far corner lands; each coordinate outside the view is shifted back, so an
                // origin at x -50 gets a +50 shift.
                int viewWidth = getWidth();
                int viewHeight = getHeight();
                PointF leftPos = getLeftPointF();
                PointF rightPos = getRightPointF();

                // Each check reads the corners as the shifts before it have left them.
                if (getLeftPointF().x < 0)
                    matrix.postTranslate(-getLeftPointF().x, 0);
                if (getRightPointF().x < 0)
                    matrix.postTranslate(-getRightPointF().x, 0);
                if (getRightPointF().x > viewWidth)
                    matrix.postTranslate(viewWidth - getRightPointF().x, 0);
                if (getLeftPointF().x > viewWidth)
                    matrix.postTranslate(viewWidth - getLeftPointF().x, 0);
                if (getLeftPointF().y < 0)
                    matrix.postTranslate(0, -getLeftPointF().y);
                if (getRightPointF().y < 0)
                    matrix.postTranslate(0, -getRightPointF().y);
                if (getRightPointF().y > viewHeight)
                    matrix.postTranslate(0, viewHeight - getRightPointF().y);
                if (getLeftPointF().y > viewHeight)
                    matrix.postTranslate(0, viewHeight - getLeftPointF().y);


                break;
            case MotionEvent.ACTION_POINTER_UP://多点松开事件

                 viewWidth = this.getWidth();
                 viewHeight = this.getHeight();
                 leftPos = getLeftPointF();
                 rightPos = getRightPointF();

                // Only a pinch is refit, and the corners are read once, before the scale below is
                // applied.
                if (this.mode == BrowseMode.ZOOM)
                {
                    float scale = 1;
                    float farthest = 0;
                    if (rightPos.x > viewWidth || leftPos.x > viewWidth) {
                        farthest = leftPos.x > rightPos.x ? leftPos.x : rightPos.x;
                        // With a view 1000 wide, midpoint x 400 and a corner at 1200, scale is 600
                        // / 800 = 0.75, bringing that corner to 400 + 800 * 0.75 = 1000; a ratio
                        // not below 1 is capped at 1.
                        scale = (viewWidth - midPoint.x) / (farthest - midPoint.x);
                        if (!(scale < 1))
                            scale = 1;
                    }
                    if (leftPos.x < 0 || rightPos.x < 0) {
                        farthest = leftPos.x < rightPos.x ? leftPos.x : rightPos.x;
                        // With midpoint x 400 and a corner at -100, the ratio is 400 / 500 = 0.8,
                        // which maps that corner to 400 - 500 * 0.8 = 0.
                        float temp = midPoint.x / (midPoint.x - farthest);
                        if (temp < scale)
                            scale = temp;
                    }
                    if (leftPos.y < 0 || rightPos.y<0) {
                        farthest = leftPos.y < rightPos.y ? leftPos.y : rightPos.y;
                        // Same ratio as the left edge, measured from the midpoint to the top edge.
                        float temp = midPoint.y / (midPoint.y - farthest);
                        if (temp < scale)
                            scale = temp;

                    }
                    if (rightPos.y > viewHeight || leftPos.y > viewHeight) {
                        farthest = leftPos.y > rightPos.y ? leftPos.y : rightPos.y;
                        // Same ratio as the right edge, using the view height and the lowest
                        // corner.
                        float temp = (viewHeight - midPoint.y) / (farthest - midPoint.y);
                        if (temp < scale)
                            scale = temp;

                    }

                    // The smallest ratio wins, so 0.75 from the right and 0.8 from the left shrink
                    // the image by 0.75; with nothing outside the view the scale stays 1.
                    matrix.postScale(scale, scale, midPoint.x, midPoint.y);

                }
                // Mode resets even if one finger stays down, so further moves neither drag nor
                // zoom until a new ACTION_DOWN.
                mode = BrowseMode.NONE;
                break;
        }
        // 更新Matrix矩阵值
        setImageMatrix(matrix);
        return true;
    }

    // 计算两指的中点
    private void midPoint(PointF point, MotionEvent event) {
        // Halving the summed coordinates gives the midpoint, written into the given point instead
        // of a new object.
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * 设置图片左下角的位置
     *
     * @param left 左边X坐标
     * @param top  底边Y坐标
     */
    public void setLocation(int left, int top) {
        // top is taken as the bottom edge: the frame runs from top minus the current height down
        // to top, keeping width and height.
        this.setFrame(left, (top - this.getHeight()), (left + this.getWidth()), top);
    }

    /**
     * 获取当前试图在屏幕中的绝对坐标
     */
    public float getX() {
        int mPosition[] = new int[2];
        this.getLocationInWindow(mPosition);
        // The returned x is the left edge in screen coordinates as filled in by
        // getLocationOnScreen.
        this.getLocationOnScreen(mPosition);
        return mPosition[0];
    }
    /**
     * 获取当前视图在屏幕中的绝对Y坐标
     */
    public float getY() {
        int mPosition[] = new int[2];
        this.getLocationInWindow(mPosition);
        this.getLocationOnScreen(mPosition);
        // Screen y of the top edge, from getLocationOnScreen.
        return mPosition[1];

    }


    /**
     * 获取图片的左上角坐标
     */
    private PointF getLeftPointF(){
        PointF tl = new PointF();
        //取当前的实时状态，即动态拖动或缩放状态
        float[] values = new float[9];
        // values[2] and values[5] are the translation terms, which is where the drawable's (0,0)
        // corner maps under the live matrix.
        matrix.getValues(values);
        tl.x = values[2];
        tl.y = values[5];
        return tl;
    }
    /**
     * 获取图片的右下角坐标
     */
    private PointF getRightPointF(){
        PointF br = new PointF();
        Drawable d = this.getDrawable();
        // Requires a drawable to be set; its far corner is mapped through the whole matrix, so
        // rotation counts too.
        Rect r = d.getBounds();
        //取当前的实时状态，即动态拖动或缩放状态
        float[] corner = {r.width(), r.height()};
        // mapPoints overwrites corner in place with the transformed position.
        matrix.mapPoints(corner);
        br.x = corner[0];
        br.y = corner[1];
        return br;
    }
    /**
     * 检查放大需要的倍数
     */
    private float checkMaxScale(float scale,float[] values){
        // values[0] is compared as the current scale: at 1.5 with a request of 2 the product 3
        // exceeds mMaxScale 2, so scale becomes 2 / 1.5, about 1.33, then is applied to
        // currnetMatrix about the view centre and returned.
        if ((values[0] * scale) > mMaxScale)
            scale = mMaxScale / values[0];
        //以视图中心为缩放中心

        currnetMatrix.postScale(scale, scale, this.getWidth()/2, this.getHeight()/2);

        return scale;
    }

}
