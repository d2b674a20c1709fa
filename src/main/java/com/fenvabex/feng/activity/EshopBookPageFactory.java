/*
 * Splits a GBK text file into pages for a reader view and draws the current page onto a canvas.
 * openbook maps the whole file into memory, and nextPage and prePage then move a byte window from
 * m_mbBufBegin to m_mbBufEnd. They read paragraphs that end in '\n', wrap each one with the
 * paint's breakText into lines that fit the visible width, and keep a byte count for every line so
 * the window edges stay exact. onDraw fills the first page when no lines are held and the window
 * starts at 0, then draws the background, the lines and a percentage based on the start byte. The
 * m_isfirstPage and m_islastPage flags are set only when a page turn is refused at either end of
 * the file.
 */
package com.fenvabex.feng.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.util.Vector;

/**
 * 电子书分页：把txt文件(GBK)映射到内存，按段落读取、按页宽折行，一页放满为止；
 * 记住当前页在文件中的起止字节，前翻时从起点向前读满一页。onDraw 把当前页画到画布上。
 */
public class EshopBookPageFactory {

	private static final String CHARSET = "GBK";

	private MappedByteBuffer m_mbBuf = null;
	private int m_mbBufLen = 0;
	private int m_mbBufBegin = 0;	// 当前页起始字节
	private int m_mbBufEnd = 0;		// 当前页结束字节
	private Vector<String> m_lines = new Vector<String>();

	private int mWidth;
	private int mHeight;
	private int m_fontSize = 24;
	private int m_textColor = Color.BLACK;
	private int m_backColor = 0xffff9e85;	// 无背景图时的底色
	private int marginWidth = 15;
	private int marginHeight = 20;
	private int mLineCount;
	private float mVisibleWidth;
	private Bitmap m_book_bg = null;
	private boolean m_isfirstPage, m_islastPage;
	private Paint mPaint;

	public EshopBookPageFactory(int w, int h) {
		mWidth = w;
		mHeight = h;
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setTextAlign(Align.LEFT);
		mPaint.setTextSize(m_fontSize);
		mPaint.setColor(m_textColor);
		// Text width left after both side margins, e.g. a width of 480 gives 450.
		mVisibleWidth = mWidth - marginWidth * 2;
		// Lines per page come from the height less both margins, one font size per line; e.g. a
		// height of 800 gives (800 - 40) / 24 = 31 lines.
		mLineCount = (int) ((mHeight - marginHeight * 2) / m_fontSize);
	}

	public void setBgBitmap(Bitmap bg) {
		m_book_bg = bg;
	}

	/**
	 * 打开电子书，文件不存在时抛出IOException
	 */
	public void openbook(String strFilePath) throws IOException {
		File book_file = new File(strFilePath);
		m_mbBufLen = (int) book_file.length();
		RandomAccessFile raf = new RandomAccessFile(book_file, "r");
		m_mbBuf = raf.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, m_mbBufLen);
		raf.close();
		// Resetting the window and the lines makes onDraw refill the first page from byte 0 of the
		// new book.
		m_mbBufBegin = m_mbBufEnd = 0;
		m_lines.clear();
	}

	/** 读取 nFromPos 之前的一段(含该段行尾) */
	private byte[] readParagraphBack(int nFromPos) {
		int i = nFromPos - 1;
		// Skips the newline that ends the previous paragraph, so the scan stops at the newline
		// before it; e.g. for "ab\ncd\n" read from 6, i starts at 5, drops to 4, stops at 2, and
		// bytes 3 to 6, "cd\n", are returned.
		if (i >= 0 && m_mbBuf.get(i) == '\n') i--;
		while (i >= 0 && m_mbBuf.get(i) != '\n') i--;
		return readBytes(i + 1, nFromPos);
	}

	/** 读取从 nFromPos 开始的一段(含该段行尾) */
	private byte[] readParagraphForward(int nFromPos) {
		int i = nFromPos;
		while (i < m_mbBufLen && m_mbBuf.get(i) != '\n') i++;
		// The newline is part of the paragraph, so m_mbBufEnd lands on the next paragraph's first
		// byte; at the end of a file with no trailing newline the paragraph ends at the last byte.
		if (i < m_mbBufLen) i++;
		return readBytes(nFromPos, i);
	}

	private byte[] readBytes(int start, int end) {
		byte[] buf = new byte[end - start];
		for (int i = 0; i < buf.length; i++) {
			buf[i] = m_mbBuf.get(start + i);
		}
		return buf;
	}

	/**
	 * 把一段按页宽折成行；lens 记每行占的字节数，最后一行含行尾
	 */
	private void splitParagraph(byte[] paraBuf, Vector<String> lines, Vector<Integer> lens) throws IOException {
		// Line breaks are stripped before wrapping, and tailLen keeps their byte count (2 for
		// "\r\n", 1 for "\n", 0 at file end).
		String body = new String(paraBuf, CHARSET).replace("\r\n", "").replace("\n", "");
		int tailLen = paraBuf.length - body.getBytes(CHARSET).length;
		do {
			// breakText counts how many chars fit in mVisibleWidth; an empty paragraph still gives
			// one empty line, because the do-while body runs once.
			int n = mPaint.breakText(body, true, mVisibleWidth, null);
			String line = body.substring(0, n);
			body = body.substring(n);
			lines.add(line);
			// Only the last wrapped line carries tailLen, so the lens of a paragraph add up to
			// paraBuf.length.
			lens.add(line.getBytes(CHARSET).length + (body.length() == 0 ? tailLen : 0));
		} while (body.length() > 0);
	}

	/** 从 m_mbBufEnd 向后读满一页 */
	private Vector<String> pageDown() throws IOException {
		Vector<String> lines = new Vector<String>();
		// A paragraph longer than the lines still free is cut, and m_mbBufEnd moves only by the
		// lines taken, so the next page starts inside that paragraph.
		while (lines.size() < mLineCount && m_mbBufEnd < m_mbBufLen) {
			Vector<String> paraLines = new Vector<String>();
			Vector<Integer> paraLens = new Vector<Integer>();
			splitParagraph(readParagraphForward(m_mbBufEnd), paraLines, paraLens);
			for (int i = 0; i < paraLines.size() && lines.size() < mLineCount; i++) {
				lines.add(paraLines.get(i));
				m_mbBufEnd += paraLens.get(i);
			}
		}
		return lines;
	}

	/** 从 m_mbBufBegin 向前读满一页，得到上一页的起点 */
	private void pageUp() throws IOException {
		Vector<String> lines = new Vector<String>();
		Vector<Integer> lens = new Vector<Integer>();
		while (lines.size() < mLineCount && m_mbBufBegin > 0) {
			byte[] paraBuf = readParagraphBack(m_mbBufBegin);
			m_mbBufBegin -= paraBuf.length;
			Vector<String> paraLines = new Vector<String>();
			Vector<Integer> paraLens = new Vector<Integer>();
			splitParagraph(paraBuf, paraLines, paraLens);
			lines.addAll(0, paraLines);
			lens.addAll(0, paraLens);
		}
		// Drops surplus lines from the top and moves m_mbBufBegin past their bytes, so the page
		// ends where the old one began; e.g. 35 lines gathered for 31 per page skips the first 4.
		while (lines.size() > mLineCount) {
			m_mbBufBegin += lens.remove(0);
			lines.remove(0);
		}
		// pageDown reads from m_mbBufEnd, so it is set to the new start before prePage rebuilds
		// the lines.
		m_mbBufEnd = m_mbBufBegin;
	}

	public void prePage() throws IOException {
		if (m_mbBufBegin <= 0) {
			m_mbBufBegin = 0;
			m_isfirstPage = true;
			return;
		}
		m_isfirstPage = false;
		pageUp();
		m_lines = pageDown();
	}

	public void nextPage() throws IOException {
		if (m_mbBufEnd >= m_mbBufLen) {
			m_islastPage = true;
			return;
		}
		m_islastPage = false;
		m_mbBufBegin = m_mbBufEnd;
		m_lines = pageDown();
	}

	/**
	 * 画当前页：背景、文字和阅读进度
	 */
	public void onDraw(Canvas c) {
		// Fills the first page on demand, e.g. right after openbook.
		if (m_lines.size() == 0 && m_mbBufBegin == 0) {
			try {
				m_mbBufEnd = 0;
				m_lines = pageDown();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (m_book_bg == null) {
			c.drawColor(m_backColor);
		} else {
			c.drawBitmap(m_book_bg, 0, 0, null);
		}
		int y = marginHeight;
		for (String strLine : m_lines) {
			y += m_fontSize;
			c.drawText(strLine, marginWidth, y, mPaint);
		}
		if (m_mbBufLen > 0) {
			// Progress is the start byte's share of the file, e.g. byte 5000 of 20000 shows
			// "25.0%"; an empty file shows no label, which also avoids dividing by zero.
			String strPercent = new DecimalFormat("#0.0").format(m_mbBufBegin * 100.0 / m_mbBufLen) + "%";
			// Measured on a fixed wide sample, so the label starts at the same x on every page.
			int nPercentWidth = (int) mPaint.measureText("999.9%") + 1;
			c.drawText(strPercent, mWidth - nPercentWidth, mHeight - 5, mPaint);
		}
	}

	public boolean isfirstPage() {
		return m_isfirstPage;
	}

	public boolean islastPage() {
		return m_islastPage;
	}
}
