/*
 * A roulette wheel of twelve item images spaced 30 degrees apart around one pivot, turned by
 * dragging, by tapping a block or by pressing the centre button. onTouchEvent runs on the UI
 * thread and only sets state, angleOffset and needOffsetAngle. The polling thread in run reads
 * those same unsynchronized fields, eases angleOffset through needOffsetAngle, snaps to a block,
 * recomputes index and requests redraws. onDraw paints everything at the current angleOffset.
 * onMeasure sizes the wheel and builds the scaled bitmaps through fitScreen until the first
 * successful draw.
 */
package com.fenvabex.feng.activity.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fenvabex.feng.activity.R;

public class RouletteView extends View implements Runnable {

  /** 空闲状态 **/
  private static final int STATE_IDLE = 0;
  /** 拖动状态 **/
  private static final int STATE_DRAG = 1;
  /** 旋转/调整状态 **/
  private static final int STATE_ROTATE = 2;
  /** 每个区域的角度跨度 **/
  private static final float ANGLE_BLOCK = 30f;

  private Matrix rotateMatrix;
  private Paint paint;
  private int state;
  private int radii;
  private int viewWidth, viewHeight;
  private int viewCenterX, viewCenterY;
  private double lastX, lastY, lastTouchAngle;
  private double angleOffset;
  private double angleOffsetBlock;
  private double needOffsetAngle;
  private boolean touching;
  private boolean hasDragAction;
  private boolean isIdleFromRotate;
  private Bitmap background;
  private Bitmap pointer;
  private Bitmap goDefault;
  private Bitmap goPressed;
  private Bitmap[] defaultBitmapList;
  private Bitmap[] pressedBitmapList;
  private boolean isTouchGo;
  private int newItemWidth, newItemHeight;
  private boolean bitmapsIsReady;
  private int adjustSpeed;
  private Context context;
  private OnIndexChangedListener listener;
  private int lastIndex;
  private boolean isPainted;
  private boolean controllable;
  private int index;
  private int[] defaultBitmaps = {R.drawable.b12_t, R.drawable.b22_t, R.drawable.b142_t,
      R.drawable.b42_t, R.drawable.b62_t, R.drawable.b72_t, R.drawable.b82_t, R.drawable.b92_t,
      R.drawable.b102_t, R.drawable.b112_t, R.drawable.b132_t, R.drawable.b32_t};
  private int[] pressedBitmaps = {R.drawable.b11_t, R.drawable.b21_t, R.drawable.b141_t,
      R.drawable.b41_t, R.drawable.b61_t, R.drawable.b71_t, R.drawable.b81_t, R.drawable.b91_t,
      R.drawable.b101_t, R.drawable.b111_t, R.drawable.b131_t, R.drawable.b31_t};

  private int maxSize;
  private boolean notifySkimIndex;
  private Thread td;

  public RouletteView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    lastIndex = -1;
    controllable = true;
    rotateMatrix = new Matrix();
    paint = new Paint();
    paint.setAntiAlias(true);
    // This loop polls state while the view is attached, redrawing every 10 ms while moving and
    // every 50 ms when idle.
    td = new Thread(this);
    td.start();
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // A view attached again after a detach polls on a new thread.
    if (td == null) {
      td = new Thread(this);
      td.start();
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    // The interrupt ends the polling loop, which would otherwise keep the view and its screen.
    td.interrupt();
    td = null;
    super.onDetachedFromWindow();
  }

  @Override
  protected void onMeasure(int widthInSpec, int heightInSpec) {
    super.onMeasure(widthInSpec, heightInSpec);
    int widthMode = MeasureSpec.getMode(widthInSpec);
    int heightMode = MeasureSpec.getMode(heightInSpec);
    int widthSize = MeasureSpec.getSize(widthInSpec);
    int heightSzie = MeasureSpec.getSize(heightInSpec);
    switch (widthMode) {
      case MeasureSpec.AT_MOST:
        viewWidth = widthSize;
        break;
      case MeasureSpec.EXACTLY:
        viewWidth = widthSize;
        break;
    }
    switch (heightMode) {
      case MeasureSpec.AT_MOST:
        viewHeight = heightSzie;
        break;
      case MeasureSpec.EXACTLY:
        viewHeight = heightSzie;
        break;
    }
    // In UNSPECIFIED mode neither switch assigns, so the previous size is kept, which is 0 before
    // the first measure. For 600x800 the result is maxSize 600 and radii (600-10)/2 = 295.
    setMeasuredDimension(viewWidth, viewHeight);
    viewCenterX = viewWidth / 2;
    viewCenterY = viewHeight / 2;
    maxSize = Math.min(viewWidth, viewHeight);
    radii = (maxSize - 10) / 2;
    // isPainted only turns true in onDraw, so each measure before the first draw rebuilds every
    // bitmap for the new radii and reports the starting index.
    if (!isPainted) {
      fitScreen();
      notifyIndexChanged();
    }
  }

  /**
   * Any failure while decoding or scaling is swallowed and leaves bitmapsIsReady false, so onDraw
   * paints nothing and run stops posting redraws.
   */
  private void fitScreen() {
    try {
      int listSize = defaultBitmaps.length;
      Resources res = context.getResources();
      Bitmap bmpTemp = null;
      defaultBitmapList = new Bitmap[listSize];
      pressedBitmapList = new Bitmap[listSize];
      for (int i = 0; i < listSize; i++) {
        bmpTemp = BitmapFactory.decodeStream(res.openRawResource(defaultBitmaps[i]));
        defaultBitmapList[i] = zoomImage(bmpTemp, radii);
        bmpTemp = BitmapFactory.decodeStream(res.openRawResource(pressedBitmaps[i]));
        pressedBitmapList[i] = zoomImage(bmpTemp, radii);
        newItemWidth = pressedBitmapList[i].getWidth();
        newItemHeight = pressedBitmapList[i].getHeight();
      }
      // bmpTemp still holds the last unscaled pressed item, so the pointer and both go images
      // shrink by the same ratio as the items, while the background is scaled to the full
      // diameter.
      double zoomScale = (double) radii / bmpTemp.getHeight();
      bmpTemp = BitmapFactory.decodeStream(res.openRawResource(R.drawable.roulette_background));
      background = zoomImage(bmpTemp, radii * 2);
      bmpTemp = BitmapFactory.decodeStream(res.openRawResource(R.drawable.roulette_pointer));
      pointer = zoomImage(bmpTemp, (int) (bmpTemp.getHeight() * zoomScale));
      bmpTemp = BitmapFactory.decodeStream(res.openRawResource(R.drawable.roulette_go_default));
      goDefault = zoomImage(bmpTemp, (int) (bmpTemp.getHeight() * zoomScale));
      bmpTemp = BitmapFactory.decodeStream(res.openRawResource(R.drawable.roulette_go_pressed));
      goPressed = zoomImage(bmpTemp, (int) (bmpTemp.getHeight() * zoomScale));
      bitmapsIsReady = true;
    } catch (Exception e) {
    }
  }

  /**
   * 回收所有bitmap以节省内存,页面不可见的时候可调用此方法,之后可通过reloadBitmaps重新加载
   */
  public void releaseBitmaps() {
    try {
      bitmapsIsReady = false;
      for (int i = 0; i < defaultBitmapList.length; i++) {
        defaultBitmapList[i].recycle();
        defaultBitmapList[i] = null;
        pressedBitmapList[i].recycle();
        pressedBitmapList[i] = null;
      }
      defaultBitmapList = null;
      pressedBitmapList = null;
      background.recycle();
      background = null;
      pointer.recycle();
      pointer = null;
      goDefault.recycle();
      goDefault = null;
      goPressed.recycle();
      goPressed = null;
    } catch (Exception e) {
    }
  }

  /**
   * Rebuilds with the radii from the last measure, and only when the bitmaps are not ready.
   */
  public void reloadBitmaps() {
    if (!bitmapsIsReady) {
      fitScreen();
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    boolean consume = false;
    float touchX = event.getX();
    float touchY = event.getY();
    double distance = getDistance(touchX, touchY, viewCenterX, viewCenterY);
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        // 只有当按下或者拖动作用区域在区域内才算正常区域
        if (distance <= radii + 10 && goDefault != null) {
          // A touch on the ring while spinning stops the spin: no angle is left, so on release the
          // wheel only settles on the nearest block. isIdleFromRotate keeps the matching ACTION_UP
          // from also counting as a tap.
          if (state == STATE_ROTATE && distance > goDefault.getWidth() / 2) {
            state = STATE_IDLE;
            needOffsetAngle = 0;
            isIdleFromRotate = true;
          } else if (state == STATE_IDLE && distance <= goDefault.getWidth() / 2) {
            isTouchGo = true;
          }
          touching = true;
        }
        consume = true;
        break;
      case MotionEvent.ACTION_UP:
        if (touching) {
          // isTouchGo is only set by a down on the hub while idle, and it also makes onDraw show
          // the pressed go image.
          if (isTouchGo) {
            // 开始旋转吧
            isTouchGo = false;
            notifyGo();
          } else if (state == STATE_DRAG) {// 拖拽状态，进行状态调整
            // The last move's angle delta, times five, becomes a fling: a final 12 degree step
            // leaves 60 degrees to spin, clamped to within one turn either way.
            needOffsetAngle = angleOffsetBlock * 5;
            if (needOffsetAngle > 359) {
              needOffsetAngle = 359;
            } else if (needOffsetAngle < -359) {
              needOffsetAngle = -359;
            }
            state = STATE_ROTATE;
          } else {
            if (controllable && !isIdleFromRotate) {// 点击某个区域,旋转到该区域
              // The tap angle picks the block to bring to the top. At 50 degrees, i = 3, bumped to
              // the even 4, gives -60, then -7.5 more, so -67.5. At 300 degrees, i = 60/15 = 4
              // gives +67.5. A tap within 15 degrees of the top gives 0, so the wheel only
              // settles.
              double temp1 = getDegrees(touchX, touchY);
              if (temp1 < 180) {
                int i = (int) (temp1 / (ANGLE_BLOCK / 2));
                if (i % 2 == 1)
                  i++;
                needOffsetAngle = -(i * ANGLE_BLOCK / 2); // 30 代表每次都是30度一个区域
                if (needOffsetAngle != 0) {
                  needOffsetAngle -= ANGLE_BLOCK / 4;
                }
              } else {
                int i = (int) ((360 - temp1) / (ANGLE_BLOCK / 2));
                if (i % 2 == 1)
                  i++;
                needOffsetAngle = i * ANGLE_BLOCK / 2;
                if (needOffsetAngle != 0) {
                  needOffsetAngle += ANGLE_BLOCK / 4;
                }
              }
            }
          }
          // All three branches end in STATE_ROTATE. Even with no angle left, run then snaps to the
          // nearest block and reports the index.
          state = STATE_ROTATE;
          touching = false;
        }
        // These flags are cleared on every release, including ones that began outside the wheel.
        isIdleFromRotate = false;
        hasDragAction = false;
        consume = true;
        break;
      case MotionEvent.ACTION_MOVE:
        // Moves on the hub are ignored. A move that leaves the ring keeps dragging only while
        // touching is still set from an earlier event.
        if (controllable && goDefault != null && distance > goDefault.getWidth() / 2) {
          if (distance <= radii + 10) {
            touching = true;
            state = STATE_DRAG;
            needOffsetAngle = 0;
          }
          if (touching) {
            double temp = getDegrees(touchX, touchY);
            boolean transform = false;
            // Near the top both angles are turned half a circle, so a step across 0 is not read as
            // almost a full turn. For last 355 and current 5, the angles become 175 and 185,
            // giving +10 instead of -350.
            if (temp < 90) {
              temp += 180;
              transform = true;
            } else if (temp > 270) {
              temp -= 180;
              transform = true;
            }
            if (transform) {
              if (lastTouchAngle < 180) {
                lastTouchAngle += 180;
              } else if (lastTouchAngle >= 180) {
                lastTouchAngle -= 180;
              }
            }
            angleOffsetBlock = temp - lastTouchAngle;
            angleOffset += angleOffsetBlock;
            normalizedAngleOffset();

            // Until a drag has moved at least 6 px between events, state falls back to idle, so
            // the release still counts as a tap. angleOffset follows even these small moves.
            if (!hasDragAction && getDistance(lastX, lastY, touchX, touchY) < 6) {
              state = STATE_IDLE;
            } else {
              hasDragAction = true;
            }
          }
        }
        consume = true;
        break;
      default:
        break;
    }
    if (!consume) {
      consume = super.onTouchEvent(event);
    } else {
      // The last touch point is saved only for consumed events. Every branch consumes, so each
      // event is measured against the previous one.
      lastX = touchX;
      lastY = touchY;
      lastTouchAngle = getDegrees(touchX, touchY);
    }
    return consume;
  }

  /**
   * 获取目标点相对于中心点的角度(0-360)
   * 
   * @param x 目标点x
   * @param y 目标点y
   * @return 角度
   */
  private double getDegrees(float x, float y) {
    float tempX = x - viewCenterX;
    float tempY = y - viewCenterY;
    double degree = Math.toDegrees(Math.atan(tempY / tempX));
    if (tempX >= 0) {
      degree = (double) degree + 90;
    } else {
      degree = (double) degree + 270;
    }
    return degree;
  }

  private double getDistance(double x, double y, double x1, double y1) {
    double X = x - x1;
    double Y = y - y1;
    return Math.sqrt(X * X + Y * Y);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    try {
      if (bitmapsIsReady) {
        isPainted = true;

        // The centre used for touch angles is moved to the item pivot, the bottom-centre of the
        // items, and stays there after the first draw. Before that, onMeasure's view middle is
        // used.
        viewCenterY = viewHeight - newItemHeight - 10;

        canvas.drawBitmap(background, (viewWidth - background.getWidth()) / 2, viewHeight - background.getHeight() - 10, paint);
        canvas.save();
        // The translation puts each item's bottom-centre on the pivot, so rotating about (width/2,
        // height) swings it around the wheel centre. Item i sits at angleOffset + 30·i.
        canvas.translate(viewCenterX - newItemWidth / 2, viewHeight - newItemHeight * 2 - 10);
        double r = angleOffset;
        for (int i = 0; i < defaultBitmapList.length; i++) {
          Bitmap bitmap = defaultBitmapList[i];
          if (i == index) {
            bitmap = pressedBitmapList[i];
          }
          rotateMatrix.setRotate((float) (r), bitmap.getWidth() / 2, bitmap.getHeight());
          canvas.drawBitmap(bitmap, rotateMatrix, paint);
          rotateMatrix.reset();
          r += ANGLE_BLOCK;
        }
        canvas.restore();

        // The pointer's bottom and the go button's centre are both placed on the pivot.
        canvas.drawBitmap(pointer, viewCenterX - pointer.getWidth() / 2, viewHeight - pointer.getHeight() - newItemHeight - 10, paint);
        Bitmap go;
        if (isTouchGo) {
          go = goPressed;
        } else {
          go = goDefault;
        }
        canvas.drawBitmap(go, viewCenterX - go.getWidth() / 2, viewHeight - goDefault.getHeight() / 2 - newItemHeight - 10, paint);
      }
    } catch (Exception e) {
    }
  }

  public void setNotifySkimIndex(boolean notifySkimIndex) {
    this.notifySkimIndex = notifySkimIndex;
  }

  public int getIndex() {
    return index;
  }

  public void setOnIndexChangedListener(OnIndexChangedListener listener) {
    this.listener = listener;
  }

  public void setControllable(boolean controllable) {
    this.controllable = controllable;
  }

  public void setDefaultIndex(int index) {
    this.index = index;
    // The offset is not normalized here. For index 2 it is -60, and computeIndex still finds index
    // 2, since 60 + 15 = 75 and 75/30 = 2.
    angleOffset = -index * ANGLE_BLOCK;
  }

  private void notifyIndexChanged() {
    // lastIndex starts at -1, so the first report always fires. Repeats of the same index are
    // dropped. When called from run, the listener runs on the polling thread.
    if (listener != null && lastIndex != index) {
      lastIndex = index;
      listener.onIndexChanged(index);
    }
  }

  private void notifyGo() {
    if (listener != null) {
      listener.onGo(index);
    }
  }

  private void computeIndex() {
    // The index names the item nearest the top. Adding half a block rounds to the closest one:
    // offset 330 gives -330 + 15 + 360 = 45, which is index 1, the item drawn at 360.
    double degree = -angleOffset + ANGLE_BLOCK / 2; // 0度的时候为index位置
    if (degree < 0) {
      degree += 360;
    }
    index = (int) (degree % 360 / ANGLE_BLOCK);
  }

  /**
   * 按高度进行缩放
   * 
   * @param bgimage 源图片资源
   * @param newHeight 缩放后高度
   * @return 缩放后的图片
   */
  private Bitmap zoomImage(Bitmap bgimage, int newHeight) {
    float width = bgimage.getWidth();
    float height = bgimage.getHeight();
    // The width keeps the aspect ratio: a 200x400 image scaled to height 295 becomes 147.5 wide, a
    // factor of 0.7375 on both axes.
    double newWidth = newHeight * width / height;
    return zoomImage(bgimage, newWidth, newHeight);
  }

  public static Bitmap zoomImage(Bitmap bgimage, double newWidth, double newHeight) {
    float width = bgimage.getWidth();
    float height = bgimage.getHeight();
    Matrix matrix = new Matrix();
    float scaleWidth = ((float) newWidth) / width;
    float scaleHeight = ((float) newHeight) / height;
    matrix.setTranslate(500, 100);
    // 按照固定大小对图片进行缩放
    matrix.postScale(scaleWidth, scaleHeight);
    Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width, (int) height, matrix, true);
    return bitmap;
  }

  public interface OnIndexChangedListener {
    public void onIndexChanged(int index);

    public void onGo(int index);
  }

  private void normalizedAngleOffset() {
    // Adding one turn then taking the remainder maps any offset above -360 into [0, 360). For
    // example, -20 becomes 340.
    if (angleOffset < 0) {
      angleOffset += 360;
    }
    angleOffset %= 360;
  }

  @Override
  public void run() {
    try {
      for (;;) {
        if (state != STATE_IDLE) {
          if (state == STATE_ROTATE) {
            // 30 * 1 / 6 is integer arithmetic, so the threshold is 5 degrees. Above it, each tick
            // moves 1/25 of what remains, so 60 degrees left gives a first step of 2.4.
            if (Math.abs(needOffsetAngle) <= 30 * 1 / 6) {
              adjustSpeed = 8;
              int extra = 0;
              // The target is the nearer block boundary: an odd half-block count rounds up. At 47
              // degrees, 47/15 = 3 is odd, i = 1 and the target is 60, so 13 remains, moved in
              // eighths.
              if ((int) (angleOffset / (ANGLE_BLOCK / 2)) % 2 == 1) {
                extra = 1;
              }
              int i = (int) (angleOffset / ANGLE_BLOCK);
              double willStopAngle = (i + extra) * ANGLE_BLOCK;
              needOffsetAngle = willStopAngle - angleOffset;
              // The wheel stops within half a degree. The target may be 360, which computeIndex
              // still reads as index 0.
              if (Math.abs(needOffsetAngle) <= ((double) ANGLE_BLOCK) / 60) {
                // 收官
                angleOffset = willStopAngle;
                state = STATE_IDLE;
                needOffsetAngle = 0;
                notifyIndexChanged();
              }
            } else {
              adjustSpeed = 25;
            }
            double realV = needOffsetAngle / adjustSpeed;
            if (realV > ANGLE_BLOCK) {
              realV = ANGLE_BLOCK;
            } else if (realV < -ANGLE_BLOCK) {
              realV = -ANGLE_BLOCK;
            }
            angleOffset += realV;
            needOffsetAngle -= realV;
            normalizedAngleOffset();
          }
          computeIndex();
          // Unless notifySkimIndex is set, the listener hears of a new index only when the wheel
          // stops or from onMeasure.
          if (notifySkimIndex) {
            notifyIndexChanged();
          }
          if (bitmapsIsReady) {
            postInvalidate();
          }
          // Ticks are 10 ms while moving and 50 ms while idle. The interrupt from
          // onDetachedFromWindow makes sleep throw and ends the loop.
          Thread.sleep(10);
        } else {
          if (bitmapsIsReady) {
            postInvalidate();
          }
          Thread.sleep(50);
        }
      }
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }

}
