/*
 * Image helpers for java.awt images: overlaying one image on another, drawing text, scaling, and
 * converting to grayscale. The overlay and text methods copy the target into a new opaque RGB
 * image and leave their inputs unchanged. They catch every exception, print it, and return
 * whatever image existed at that point, which is null when the argument checks fail. pressImage1
 * calls recolor, which rebuilds the static alpah_map for the watermark, then skips each pixel the
 * map marks -1; every caller shares that one map.
 */
package com.syleria.util;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.color.ColorSpace;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public final class ImageUtil {
	
	/**
	 * 图片水印背景图的非透明矩阵
	 */
	public static int[][] alpah_map = new int[400][400];

	/**
	 * 给图片添加图片水印
	 * @param targetImg  原图
	 * @param pressImg   水印图
	 * @param x  从此x轴往右开始加
	 * @param y  从次y轴往下开始加
	 * @param alpha 透明度
	 * @return
	 */
	public final static BufferedImage pressImage1(BufferedImage targetImg,
			BufferedImage pressImg, int x, int y, float alpha) {
		BufferedImage image = null;
		try {
			int width = targetImg.getWidth(null);
			int height = targetImg.getHeight(null);
			int width_biao = pressImg.getWidth(null);
			int height_biao = pressImg.getHeight(null);
			// The watermark must fit inside the target, and x and y must keep it fully inside. For
			// a 500×400 target and a 100×50 watermark, x may be 0 to 400 and y 0 to 350.
			if (width < width_biao || height < height_biao)
				throw new IllegalArgumentException("the size is invalid");
			if (x < 0 || x > width - width_biao)
				throw new IllegalArgumentException("the x Coordinate is invalid");
			if (y < 0 || y > height - height_biao)
				throw new IllegalArgumentException("the y Coordinate is invalid");
			image = new BufferedImage(width, height,
					BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			g.drawImage(targetImg, 0, 0, width, height, null);
			//水印预处理
			BufferedImage image1 = recolor(pressImg);
			// recolor returns pressImg itself; its effect is the rebuilt alpah_map.
			int rgb1;
			int rgb2;
			for(int j1=y;j1<y+height_biao;j1++){
				for(int j2=x;j2<x+width_biao;j2++){
					// Map lookups use offsets within the watermark, so marked border pixels and
					// white-surrounded pixels keep the target's colour.
					if(alpah_map[j2-x][j1-y]!=-1){
						rgb1 = targetImg.getRGB(j2, j1);
						rgb2 = image1.getRGB(j2-x, j1-y);
						// Linear blend per channel: with alpha 0.5, a watermark red of 200 over a
						// target red of 100 gives 150. With alpha 1 only the watermark counts;
						// with alpha 0 only the target.
						int R = (int) (((rgb2 & 0xff0000) >> 16) * alpha
						        + ((rgb1 & 0xff0000) >> 16) * (1.0f - alpha));
						int G = (int) (((rgb2 & 0x00ff00) >> 8) * alpha
						        + ((rgb1 & 0x00ff00) >> 8) * (1.0f - alpha));
						int B = (int) ((rgb2 & 0xff) * alpha
						        + (rgb1 & 0xff) * (1.0f - alpha));
						int rgb = (rgb1 & 0xff000000) + (R << 16) + ( G << 8 ) + (B); 
						image.setRGB(j2, j1, rgb);
					}
				}
			}
			g.dispose();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return image;
	}

	/**
	 * 
	 * @param targetImg 原图
	 * @param pressImg  水印图
	 * @param x  从此x轴往右开始加
	 * @param y  从次y轴往下开始加
	 * @param alpha 透明度
	 * @return  加完水印的图片
	 */
	public final static BufferedImage pressImage(Image targetImg,
			Image pressImg, int x, int y, float alpha) {
		BufferedImage image = null;
		try {
			int wideth = targetImg.getWidth(null);
			int height = targetImg.getHeight(null);
			int wideth_biao = pressImg.getWidth(null);
			int height_biao = pressImg.getHeight(null);
			if (wideth < wideth_biao || height < height_biao)
				throw new IllegalArgumentException("the size is invalid");
			if (x < 0 || x > wideth - wideth_biao)
				throw new IllegalArgumentException(
						"the x Coordinate is invalid");
			if (y < 0 || y > height - height_biao)
				throw new IllegalArgumentException(
						"the y Coordinate is invalid");
			image = new BufferedImage(wideth, height,
					BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();	
			g.drawImage(targetImg, 0, 0, wideth, height, null);
			// SRC_ATOP with the extra alpha blends the watermark over the opaque copy, weighted by
			// alpha.
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP,
					alpha));
			// The watermark is drawn at (x, y) at its own size.
			g.drawImage(pressImg, x, y, wideth_biao, height_biao, null);
			g.dispose();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return image;
	}

	/**
	 * 水印预处理：在 alpah_map 中将边缘和被白色包围的像素标记为透明
	 * @param pressImg 水印图
	 * @return BufferedImage 传入的水印图
	 */
	public static BufferedImage recolor(BufferedImage pressImg) {
		try {
			int threshold = 2;//调节图片边缘
			int width_biao = pressImg.getWidth(null);
			int height_biao = pressImg.getHeight(null);
			// The extra +1 in each dimension leaves room for the border indices below, which reach
			// width and height.
			alpah_map = new int[Math.max(400, width_biao + 1)][Math.max(400, height_biao + 1)];
			// Marks three columns on each side, 0 to 2 and width-2 to width, for every row.
			for( int j1 = 0; j1 <= threshold; j1++){
				for(int j2 = pressImg.getMinY(); j2 < height_biao; j2++){
					alpah_map[j1][j2]=-1;
					alpah_map[width_biao - 2 +j1][j2]=-1;
				}
			}
			// Marks rows the same way. For example, a 10×8 watermark gets columns 0, 1, 2, 8, 9,
			// 10 and rows 0, 1, 2, 6, 7, 8 marked.
			for( int j1 = 0; j1 <= threshold; j1++){
				for(int j2 = pressImg.getMinX(); j2 < width_biao; j2++){
					alpah_map[j2][j1]=-1;
					alpah_map[j2][height_biao - 2 +j1]=-1;
				}
			}
			// Interior pixels from 2 to size-3 are marked when all four neighbours are pure white
			// in RGB, ignoring alpha; the pixel's own colour is not checked.
			for( int j1 = pressImg.getMinY() + 2; j1 < height_biao - 2  ; j1++){
				for(int j2 = pressImg.getMinX() + 2; j2 < width_biao - 2 ; j2++){
					int rgb_righ;
					int rgb_left;
					int rgb_down;
					int rgb_up;
					int flag_righ = 0;
					int flag_left = 0;
					int flag_down = 0;
					int flag_up = 0;
					rgb_up = pressImg.getRGB(j2, j1 - 1);
					rgb_down = pressImg.getRGB(j2, j1 + 1);
					rgb_righ = pressImg.getRGB(j2+1, j1);
					rgb_left = pressImg.getRGB(j2-1, j1);
					if((0xffffff & rgb_left) == 0xffffff){
						flag_left = 1;
					}
					if((0xffffff & rgb_righ) == 0xffffff){
						flag_righ = 1;
					}
					if((0xffffff & rgb_up) == 0xffffff){
						flag_up = 1;
					}
					if((0xffffff & rgb_down) == 0xffffff){
						flag_down = 1;
					}
					if(flag_up == 1 && flag_down == 1 && flag_left == 1 && flag_righ == 1){
						alpah_map[j2][j1] = -1;
					}
				}
			}
		} catch (Exception e) {
			// Errors are printed, and the map keeps whatever had been filled so far.
			e.printStackTrace();
		}
		return pressImg;
	}

	/**
	 * 给图片加水印
	 * @param targetImg 原图
	 * @param pressText  水印文字
	 * @param fontName   字体名称
	 * @param fontStyle  字体样式
	 * @param color      字体颜色
	 * @param fontSize   字体大小 
	 * @param x
	 * @param y
	 * @param alpha 透明度：alpha 必须是范围 [0.0, 1.0] 之内 ( 包含边界值 ) 的一个浮点数字
	 * @return   加完文字水印的图片
	 */
	public static BufferedImage pressText(Image targetImg, String pressText,
			String fontName, int fontStyle,Color color, int fontSize, int x,
			int y, float alpha) {
		BufferedImage image = null;
		try {
			int width = targetImg.getWidth(null);
			int height = targetImg.getHeight(null);
			// There is no bounds check: the text's baseline sits at y, and the text may fall
			// partly or wholly outside the image.
			image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			g.drawImage(targetImg, 0, 0, width, height, null);
			g.setColor(color);
			g.setFont(new Font(fontName, fontStyle, fontSize));
			// An alpha outside [0, 1] makes getInstance throw; the exception is caught, so the
			// copied image is returned without text.
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP,
					alpha));
			g.drawString(pressText, x, y);
			g.dispose();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return image;
	}
	
	/**
	 * 缩放图像（按高度和宽度缩放）
	 * @param targetImg 原图
	 * @param width    要缩放为图片的宽度
	 * @param height   要缩放为图片的高度
	 * @param bb       是否绘制到白色背景上：true为补白; false为不补白;
	 */
	public static BufferedImage resize(BufferedImage targetImg, int width, int height, boolean bb) {  
        BufferedImage bi = targetImg;     
        Image itemp = targetImg.getScaledInstance(width, height, Image.SCALE_SMOOTH);    //实例化一个Image对象。  
        // Scale factors are target size over source size, so shrinking 200 px wide to 50 gives
        // 0.25.
        double ratioX = Integer.valueOf(width).doubleValue() / bi.getWidth();
        double ratioY = Integer.valueOf(height).doubleValue() / bi.getHeight();
        AffineTransformOp op = new AffineTransformOp(AffineTransform.getScaleInstance(ratioX, ratioY), null);
        // filter with a null destination creates a new image sized to the scaled bounds, and this
        // replaces the getScaledInstance result.
        itemp = op.filter(bi, null);
        if (bb) {  
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);    
            Graphics2D g = image.createGraphics();  
            g.setColor(Color.white);  
            g.fillRect(0, 0, width, height);  
            // Centres the scaled image on a white canvas of exactly width×height; any gap left by
            // rounding stays white.
            g.drawImage(itemp, (width - itemp.getWidth(null)) / 2, (height - itemp.getHeight(null)) / 2, itemp.getWidth(null), itemp.getHeight(null), Color.white, null);  
            g.dispose();  
            itemp = image;  
        } 
        // Both branches leave a BufferedImage in itemp, so the cast holds.
        return (BufferedImage)itemp;
    }  
	 
	/**
	 * @Description: 在指定的图片中央加入另一张图片，此操作不在原图的基础上操作
	 * @param targetImg 源图
	 * @param pressImg  要加入的图片
	 * @param x  横坐标，仅做范围校验
	 * @param y  纵坐标，仅做范围校验
	 * @param color 忽略的颜色
	 */
	public final static BufferedImage pressImage(Image targetImg,
			Image pressImg, int x, int y, int color, float alpha){
		BufferedImage image = null;
		try {
			int wideth = targetImg.getWidth(null);
			int height = targetImg.getHeight(null);
			
			int wideth_biao = pressImg.getWidth(null);
			int height_biao = pressImg.getHeight(null);
			// x and y are only range-checked, as in the other overload; placement is always
			// centred.
			if (wideth < wideth_biao || height < height_biao)
				throw new IllegalArgumentException("the size is invalid");
			if (x < 0 || x > wideth - wideth_biao)
				throw new IllegalArgumentException(
						"the x Coordinate is invalid");
			if (y < 0 || y > height - height_biao)
				throw new IllegalArgumentException(
						"the y Coordinate is invalid");
			int pressColor;
			image = new BufferedImage(wideth, height, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();	
			g.drawImage(targetImg, 0, 0, wideth, height, null);
			//水印预处理
			BufferedImage imagePress = new BufferedImage(wideth_biao, height_biao, BufferedImage.TYPE_INT_RGB);
			Graphics2D gPress = imagePress.createGraphics();
			gPress.drawImage(pressImg, 0, 0, wideth_biao, height_biao, null);
			// The watermark was drawn into an opaque RGB copy, so getRGB returns alpha 0xFF.
			// Passing -1 (0xFFFFFFFF) therefore skips pure white pixels.
			for(int xx = 0; xx < wideth_biao ; xx++){
				for(int yy = 0; yy < height_biao; yy++){
					pressColor = imagePress.getRGB(xx, yy);
					if(pressColor!= color){
						if(xx + (wideth-wideth_biao)/2 >= 0 && xx + (wideth-wideth_biao)/2 < (wideth)
								&& yy + (height-height_biao)/2 >= 0 && yy + (height-height_biao)/2 < (height)){
							// The offset centres the watermark: a 100×50 watermark on a 300×200
							// target lands at (100, 75).
							image.setRGB(xx + (wideth-wideth_biao)/2, yy + (height-height_biao)/2, pressColor);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return image;
	}
	
	/**
	 * Converts an image file to grayscale through the CS_GRAY colour space and writes the result
	 * as JPEG.
	 */
	private static void gray(String source, String result) {
		BufferedImage src;
		try {
			src = ImageIO.read(new File(source));
			ColorSpace cs = ColorSpace.getInstance(ColorSpace.CS_GRAY);
			ColorConvertOp op = new ColorConvertOp(cs, null);
			src = op.filter(src, null);
			ImageIO.write(src, "JPEG", new File(result));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获得字符串的长度，对于双字节字符计两个字节
	 * 
	 * @param text
	 *            字符串
	 * @return 字符串的长度
	 */
	private static int getLength(String text) {
		int length = 0;
		for (int i = 0; i < text.length(); i++) {
			// getBytes uses the platform default charset, so which characters count as two depends
			// on that charset.
			if (new String(text.charAt(i) + "").getBytes().length > 1) {
				length += 2;
			} else {
				length += 1;
			}
		}
		// The total is halved with integer division: "abc" gives 3/2 = 1, and under UTF-8 "ab中"
		// gives (1+1+2)/2 = 2.
		return length / 2;
	}
}
