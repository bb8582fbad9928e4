/*
 * Loads one stage's tile images and two map layers, then draws a window of them. The constructor
 * picks the tile count and sheet width for the level, cuts /images/bgN.png into 24 by 24 images
 * and reads /maps/N.data into two static byte grids. drawMap indexes those grids and images, so a
 * TileMap must be built before any draw. All of this state is static, so building one for a new
 * stage replaces what the previous one loaded.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileMap {
	public int tileCols = 0;

	/**
	 * Visible window in tiles: drawMap draws 9 columns and 9 rows from the start cell.
	 */
	public static int pixTileW = 9;

	public static int pixTileH = 9;

	public static Image m_tileImage[] = null;

	public static final int TILE_WIDTH = 24;

	public static final int TILE_HEIGHT = 24;

	public static int M_LevWidth = 0;

	public static int M_LevHeight = 0;

	public static byte m_maptype_1[][] = null;

	public static byte m_maptype_2[][] = null;

	public TileMap(int levelNum) {
		// The tile count is sheet columns times rows, for example 72 tiles in 8 columns gives 9
		// rows for level 1.
		if (levelNum == 1) {
			m_tileImage = new Image[72];
			tileCols = 8;
		} else if (levelNum == 2) {
			m_tileImage = new Image[42];
			tileCols = 6;
		} else if (levelNum == 3) {
			m_tileImage = new Image[40];
			tileCols = 5;
		}
		loadTiles(levelNum);
		loadMap(levelNum);
	}

	private void loadTiles(int mapNum) {
		Image tmpImage = null;
		try {
			tmpImage = Image.createImage("/images/bg" + mapNum + ".png");
			for (int i = 0; i < m_tileImage.length; i++) {
				// Tile i sits at column i % tileCols and row i / tileCols; with 8 columns, tile 10
				// is cut at x 48, y 24.
				m_tileImage[i] = Image.createImage(tmpImage,
						(i % tileCols) * 24, (i / tileCols) * 24, 24, 24, 0);
			}
		} catch (IOException e) {
			System.out.println("create map Image error!");
		}
	}

	private void loadMap(int mapNum) {
		// Loading a map also decides whether the stage is unlocked, by comparing the stage with
		// SmsPurchaseCanvas.mpro.
		if (GameCanvas.stage > SmsPurchaseCanvas.mpro) {
			GameCanvas.levelUnlocked = false;
		} else {
			GameCanvas.levelUnlocked = true;
		}
		m_maptype_1 = null;
		m_maptype_2 = null;

		InputStream is = getClass().getResourceAsStream("/maps/" + mapNum + ".data");

		DataInputStream dis = new DataInputStream(is);
		try {
			// File layout: a width byte, a height byte, then the first layer row by row, then the
			// second layer in the same order.
			M_LevWidth = dis.readByte();

			// the height is stored as an unsigned byte
			M_LevHeight = toUnsigned(dis.readByte());

			m_maptype_1 = new byte[M_LevHeight][M_LevWidth];

			m_maptype_2 = new byte[M_LevHeight][M_LevWidth];

			for (int j = 0; j < M_LevHeight; j++) {
				for (int k = 0; k < M_LevWidth; k++) {
					m_maptype_1[j][k] = dis.readByte();
				}
			}
			for (int row = 0; row < M_LevHeight; row++) {
				for (int col = 0; col < M_LevWidth; col++) {
					m_maptype_2[row][col] = dis.readByte();
				}
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} finally {
			try {
				dis.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Maps a signed byte back to 0 to 255, for example -56 becomes 200.
	 */
	private static int toUnsigned(byte value) {
		int result = value;
		if (value < 0)
			result += 256;
		return result;
	}

	private static void drawTile(Graphics g, int x, int y, Image image) {
		g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
	}

	public final void drawMap(Graphics g, int startCol, int startRow, int offsetX, int offsetY) {
		int screenRow = 0;
		int drawY = 0;
		for (int row = startRow; row < startRow + pixTileH; row++) {
			int screenCol = 0;
			for (int col = startCol; (col < startCol + pixTileW) && (col <= 80); col++) {
				// Cell values are 1-based tile numbers and 0 means no tile; only the second layer
				// also gets offsetY.
				if (m_maptype_1[row][col] != 0) {
					drawY = screenRow * TILE_HEIGHT;
					int drawX = screenCol * TILE_WIDTH + offsetX;
					drawTile(g, drawX, drawY,
							m_tileImage[m_maptype_1[row][col] - 1]);
				}
				if (m_maptype_2[row][col] != 0) {
					drawY = screenRow * TILE_HEIGHT + offsetY;
					int drawX = screenCol * TILE_WIDTH + offsetX;
					drawTile(g, drawX, drawY,
							m_tileImage[m_maptype_2[row][col] - 1]);
				}
				screenCol++;
			}
			screenRow++;
		}
	}
}
