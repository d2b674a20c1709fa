/*
 * Writes QR codes to files and bitmaps, reads them back through ImgUtil.read2D, and exercises the
 * desktop BufferedImage helpers. The first test round-trips a Text payload through a PNG file and
 * through a 240x240 coloured bitmap saved as JPEG. The second renders a ZXing matrix to an image,
 * writes it out as JPEG, stamps a mark on it and resizes it.
 */
package com.syleria.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.fennetia.core.qrcode.bean.Text;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.syleria.MatrixToImageWriterFeng;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import stub.StubRunner;
import org.robolectric.annotation.GraphicsMode;

/** QR images written by ImgUtil / ImgCreatQRUtil read back by ImgUtil.read2D; the desktop image helpers. */
@RunWith(StubRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrImageTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void writtenCodesReadBack() throws Exception {
		Text t = new Text();
		t.setContent("二维码:测试");
		String payload = ImgCreatQRUtil.objToString(t);
		String png = tmp.getRoot() + "/a.png";
		ImgUtil.write2D(png, payload);
		// StringToBaseBean turns the decoded text back into a Text, so the content must survive
		// both QR encoding and payload parsing.
		assertEquals("二维码:测试", ((Text) new ImgUtil().StringToBaseBean(ImgUtil.read2D(png), 5)).getContent());

		Bitmap bm = ImgCreatQRUtil.write2D(payload, 240, 240, 0xFF026401, true);
		// The corner pixel must be white, outside the dark modules drawn in 0xFF026401.
		assertEquals(0xFFFFFFFF, bm.getPixel(0, 0));
		String jpg = tmp.getRoot() + "/b.jpg";
		FileOutputStream fos = new FileOutputStream(jpg);
		bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		fos.close();
		// Even after lossy JPEG compression the code must decode to the exact payload.
		assertEquals(payload, ImgUtil.read2D(jpg));
	}

	@Test
	public void desktopImages() throws Exception {
		BufferedImage code = MatrixToImageWriterFeng.toBufferedImage(
			new MultiFormatWriter().encode("demo", BarcodeFormat.QR_CODE, 100, 100), 0xFF00FF00, false, 0xFF0000FF);
		// The corner pixel takes the last colour argument, so 0xFF0000FF is expected there.
		assertEquals(0xFF0000FF, code.getRGB(0, 0));
		File f = tmp.newFile("c.jpg");
		MatrixToImageWriterFeng.writeToFile(code, "jpg", f);
		BufferedImage mark = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
		mark.getGraphics().fillRect(0, 0, 20, 20);
		// The 20x20 mark is pasted at x 10, y 20, so pixel (15, 25) falls inside it and, at
		// opacity 1.0, takes the white fill the assertion expects.
		BufferedImage pressed = ImageUtil.pressImage(ImageIO.read(f), mark, 10, 20, 1.0f);
		assertEquals(0xFFFFFFFF, pressed.getRGB(15, 25));
		BufferedImage small = ImageUtil.resize(pressed, 50, 60, true);
		// The resized image must keep the requested height of 60.
		assertEquals(60, small.getHeight());
	}
}
