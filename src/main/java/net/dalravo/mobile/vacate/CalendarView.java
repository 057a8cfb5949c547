package net.dalravo.mobile.vacate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 请假日历的一页：一个月的日期表 (星期日开头，6 行)，上方是星期行。
 * 今天的日期为蓝色，选中的日期为蓝色实心圆，请过假的日期 (VacateActivity.list) 为橙色圆；
 * 周末和相邻月份的日期颜色较淡。点击本月的日期回调 CallBack.clickDate。
 */
public class CalendarView extends View {

	private static final int ROWS = 6;
	private static final int COLUMNS = 7;
	private static final String[] WEEK_NAMES = {"日", "一", "二", "三", "四", "五", "六"};
	private static final int COLOR_TODAY = Color.rgb(0x2b, 0x9a, 0xf3);
	private static final int COLOR_LEAVE = Color.rgb(0xff, 0x98, 0x2b);
	private static final int MAX_CELL_HEIGHT_DP = 48;

	/**
	 * The clicked date, shared by all pages so the mark follows the date from page to page. It is
	 * reset to today, and clickDate is called with it, by the first CalendarView created after
	 * VacateActivity clears VacateActivity.isdraw.
	 */
	private static CustomDate sClickDate;

	private CallBack mCallBack;
	/** The month shown; day is 1. */
	private CustomDate mShowDate;
	/** The date in each cell, row by row. */
	private CustomDate[][] mCells = new CustomDate[ROWS][COLUMNS];
	private int mCellWidth;
	private int mCellHeight;
	private int mHeaderHeight;
	private int mDownRow = -1;
	private int mDownColumn = -1;

	private Paint mTextPaint;
	private Paint mHeaderPaint;
	private Paint mCirclePaint;

	public CalendarView(Context context) {
		// This constructor casts context to CallBack, so it only works inside a context that
		// implements CallBack.
		this(context, (CallBack) context);
	}

	public CalendarView(Context context, CallBack callBack) {
		super(context);
		mCallBack = callBack;
		float density = context.getResources().getDisplayMetrics().density;
		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15,
				context.getResources().getDisplayMetrics()));
		mHeaderPaint = new Paint(mTextPaint);
		mHeaderPaint.setTextSize(mTextPaint.getTextSize() * 0.85f);
		mHeaderPaint.setColor(Color.GRAY);
		mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mCirclePaint.setStyle(Paint.Style.FILL);
		// This is a starting value only; onSizeChanged replaces it with the height that fits the
		// view.
		mCellHeight = (int) (MAX_CELL_HEIGHT_DP * density);

		CustomDate today = new CustomDate();
		setShowMonth(today.year, today.month);
		// Only the first page built after VacateActivity clears isdraw selects today and reports
		// it. Later pages keep the shared sClickDate.
		if (!VacateActivity.isdraw) {
			VacateActivity.isdraw = true;
			sClickDate = today;
			mCallBack.clickDate(today);
		}
	}

	/**
	 * Shows year/month (month from 1) without telling the call back.
	 */
	void setShowMonth(int year, int month) {
		// The week of this 1st tells fillDate how many days of the previous month to show.
		mShowDate = new CustomDate(year, month, 1);
		fillDate();
		invalidate();
	}

	/** Tells the call back that this page's month is the one on screen now. */
	void notifyShowMonth() {
		// changeDate is called before changeUpdate, both with the 1st of the month.
		mCallBack.changeDate(mShowDate);
		mCallBack.changeUpdate(mShowDate);
	}

	/**
	 * Redraws the page, e.g. after VacateActivity.list got the leave dates of a month.
	 */
	public void UpdateView() {
		invalidate();
	}

	/**
	 * Fills all 42 cells, starting on the Sunday on or before the 1st, and running on into the
	 * next month.
	 */
	private void fillDate() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(mShowDate.year, mShowDate.month - 1, 1);
		// Back up to the Sunday on or before the 1st; that is the first cell.
		calendar.add(Calendar.DAY_OF_MONTH, -mShowDate.week);
		// Six rows always hold a month. A 31-day month whose 1st is a Saturday uses 6 + 31 = 37 of
		// the 42 cells.
		for (int row = 0; row < ROWS; row++) {
			for (int column = 0; column < COLUMNS; column++) {
				mCells[row][column] = new CustomDate(calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
				calendar.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		// A cell is square but at most 48dp high. For example, width 1080 at density 3 gives
		// min(154, 144) = 144, so wanted = 144 * 6 + 100 = 964.
		int cellHeight = Math.min(width / COLUMNS, (int) (MAX_CELL_HEIGHT_DP
				* getResources().getDisplayMetrics().density));
		int wanted = cellHeight * ROWS + (int) (cellHeight * 0.7f);
		setMeasuredDimension(width, resolveSize(wanted, heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mCellWidth = w / COLUMNS;
		// Six rows of days plus a header row 0.7 of a day row high.
		mCellHeight = (int) (h / (ROWS + 0.7f));
		// The header takes the pixels left over after rounding, so the grid always reaches the
		// bottom. For example, h 964 gives cell 143 and header 964 - 858 = 106.
		mHeaderHeight = h - mCellHeight * ROWS;
		// The call back hears the row height on every size change, not only the first.
		mCallBack.onMesureCellHeight(mCellHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing can be placed before the first size change.
		if (mCellWidth == 0 || mCellHeight == 0) {
			return;
		}
		for (int column = 0; column < COLUMNS; column++) {
			drawCenteredText(canvas, WEEK_NAMES[column], mCellWidth * column + mCellWidth / 2f,
					mHeaderHeight / 2f, mHeaderPaint);
		}
		CustomDate today = new CustomDate();
		// The list is parsed once per draw, not once per cell.
		ArrayList<int[]> leaveDays = getLeaveDays();
		float radius = Math.min(mCellWidth, mCellHeight) * 0.4f;
		for (int row = 0; row < ROWS; row++) {
			for (int column = 0; column < COLUMNS; column++) {
				CustomDate date = mCells[row][column];
				float cx = mCellWidth * column + mCellWidth / 2f;
				float cy = mHeaderHeight + mCellHeight * row + mCellHeight / 2f;
				// The 42 cells span at most three consecutive months, so comparing the month alone
				// tells them apart.
				boolean inMonth = date.month == mShowDate.month;
				// isSameDay is false for null, so no circle shows while sClickDate is unset.
				boolean isClicked = inMonth && date.isSameDay(sClickDate);
				boolean isLeave = inMonth && isLeaveDay(leaveDays, date);
				int textColor;
				// The order of the branches sets precedence: clicked, then leave, then other
				// month, then today, then weekend.
				if (isClicked) {
					mCirclePaint.setColor(COLOR_TODAY);
					canvas.drawCircle(cx, cy, radius, mCirclePaint);
					textColor = Color.WHITE;
				} else if (isLeave) {
					mCirclePaint.setColor(COLOR_LEAVE);
					canvas.drawCircle(cx, cy, radius, mCirclePaint);
					textColor = Color.WHITE;
				} else if (!inMonth) {
					textColor = Color.LTGRAY;
				} else if (date.isSameDay(today)) {
					textColor = COLOR_TODAY;
				} else if (date.week == 0 || date.week == 6) {
					textColor = Color.GRAY;
				} else {
					textColor = Color.BLACK;
				}
				if (isClicked && isLeave) {
					// A clicked leave day keeps a small leave mark under its number.
					mCirclePaint.setColor(COLOR_LEAVE);
					canvas.drawCircle(cx, cy + radius * 0.7f, radius * 0.15f, mCirclePaint);
				}
				mTextPaint.setColor(textColor);
				drawCenteredText(canvas, String.valueOf(date.day), cx, cy, mTextPaint);
			}
		}
	}

	private void drawCenteredText(Canvas canvas, String text, float cx, float cy, Paint paint) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		// drawText takes a baseline. Moving it by half of ascent + descent centres the glyphs on
		// cy.
		canvas.drawText(text, cx, cy - (fm.ascent + fm.descent) / 2, paint);
	}

	/**
	 * The leave dates in VacateActivity.list as {year, month, day}; each entry starts with
	 * "yyyy-MM-dd" (a time part after it is ignored). Entries that do not parse are skipped.
	 */
	private ArrayList<int[]> getLeaveDays() {
		ArrayList<int[]> days = new ArrayList<int[]>();
		for (String leaveDate : VacateActivity.list) {
			if (leaveDate == null || leaveDate.length() < 10) {
				continue;
			}
			// Only the first 10 characters are read, so dates must be zero-padded. "2015-3-2" has
			// 8 characters and is skipped.
			String[] parts = leaveDate.substring(0, 10).split("-");
			if (parts.length != 3) {
				continue;
			}
			try {
				days.add(new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1]),
						Integer.parseInt(parts[2])});
			} catch (NumberFormatException e) {
				// not a date
			}
		}
		return days;
	}

	/**
	 * This is a linear scan, run once for each of the 42 cells on every draw.
	 */
	private boolean isLeaveDay(ArrayList<int[]> leaveDays, CustomDate date) {
		for (int[] day : leaveDays) {
			if (day[0] == date.year && day[1] == date.month && day[2] == date.day) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownRow = rowAt(event.getY());
				mDownColumn = columnAt(event.getX());
				// Consuming the down is what lets this view receive the matching up.
				return true;
			case MotionEvent.ACTION_UP:
				int row = rowAt(event.getY());
				int column = columnAt(event.getX());
				// A click counts only when it ends on the cell it started on, in this month.
				if (row >= 0 && row == mDownRow && column == mDownColumn) {
					CustomDate date = mCells[row][column];
					if (date.month == mShowDate.month) {
						// The field is static, so other pages show the new mark when they next
						// draw.
						sClickDate = date;
						invalidate();
						mCallBack.clickDate(date);
					}
				}
				mDownRow = -1;
				mDownColumn = -1;
				return true;
			case MotionEvent.ACTION_CANCEL:
				mDownRow = -1;
				mDownColumn = -1;
				return true;
			default:
				return true;
		}
	}

	private int rowAt(float y) {
		if (y < mHeaderHeight || mCellHeight == 0) {
			return -1;
		}
		int row = (int) ((y - mHeaderHeight) / mCellHeight);
		// A touch below the sixth row gives -1.
		return row < ROWS ? row : -1;
	}

	private int columnAt(float x) {
		if (mCellWidth == 0) {
			return -1;
		}
		// x at or past the right edge maps to the last column. A negative x maps to the first.
		return Math.max(0, Math.min(COLUMNS - 1, (int) (x / mCellWidth)));
	}

	/**
	 * clickDate can already be called from the constructor, before the view is laid out or
	 * attached.
	 */
	public interface CallBack {
		/** A day of the shown month was clicked. */
		void clickDate(CustomDate date);

		/** The height of one day row, in pixels, after a size change. */
		void onMesureCellHeight(int cellSpace);

		/** The month on screen changed; date is its 1st. */
		void changeDate(CustomDate date);

		/** The month on screen changed and its leave list should be loaded; date is its 1st. */
		void changeUpdate(CustomDate date);
	}
}
