package com.syleria.test;

import com.syleria.util.ImageUtil;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class ImageUtilTest {

	/**
	 * The lifecycle hooks are all empty.
	 */
	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
	}

	@AfterClass
	public static void tearDownAfterClass() throws Exception {
	}

	@Before
	public void setUp() throws Exception {
	}

	@After
	public void tearDown() throws Exception {
	}

	/**
	 * Test method for {@link com.syleria.util.ImageUtil#pressImage(java.awt.Image, java.awt.Image, int, int, float)}.
	 */
	public void testPressImageImageImageIntIntFloat() {
		try {
		      File file = new File("F://IMG_0374.jpg");
		      Image src = ImageIO.read(file);
		      Image src_biao = ImageIO.read(new File("F://test.jpg"));
		      // Watermark at (10, 20) with alpha 1.0, so opaque watermark pixels fully replace the
		      // pixels they cover.
		      BufferedImage buffImage=ImageUtil.pressImage(src, src_biao, 10,20, 1.0f);
		      
		      File file2 = new File("F://result.jpg");
		      ImageIO.write(buffImage,"jpg", file2); 
		    }catch(IOException e) {
		      e.printStackTrace();
		    }
	}

	/**
	 * Test method for {@link com.syleria.util.ImageUtil#resize(java.awt.image.BufferedImage, int, int, boolean)}.
	 */
	public void testResize() {
		  try {
	          File file = new File("F://IMG_0374.jpg");
	          // Scales to 50×60 and pads onto a white background.
	          BufferedImage buffImage=ImageUtil.resize(ImageIO.read(file), 50, 60, true);
	          
	          File file2 = new File("F://result.jpg");
	          ImageIO.write(buffImage,"jpg", file2); 
	        }catch(IOException e) {
	          e.printStackTrace();
	        }
	}

	@Test
	public void testPressImageImageImageIntIntIntFloat() {
		try {
		      File file = new File("F://IMG_0374.jpg");
		      Image src = ImageIO.read(file);
		      Image src_biao = ImageIO.read(new File("F://test.jpg"));
		      // Colour -1 is 0xFFFFFFFF, opaque white, so the watermark's white pixels are not
		      // copied; 10 and 20 are only range-checked.
		      BufferedImage buffImage=ImageUtil.pressImage(src, src_biao, 10,20,-1, 1.0f);
		      
		      File file2 = new File("F://result.jpg");
		      ImageIO.write(buffImage,"jpg", file2); 
		    }catch(IOException e) {
		      // An IOException, such as one from a missing input file, is only printed and does
		      // not fail the test.
		      e.printStackTrace();
		    }
	}
}
