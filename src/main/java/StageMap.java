/*
 * Loads a level's binary map resource and its image packs, keeps the parsed objects and a tile
 * grid, and draws and animates them. loadMap parses the map only while layers is null, then calls
 * loadImages, which fills imageSizes that loadMap allocates, so loadMap has to run first. reset
 * clears the parsed data and images so the next loadMap parses again. update advances the drift
 * timer, the animation frame counters and the states table, and drawLayer reads all of them.
 * levelTypes turns a level index into a theme number that picks image counts, background scrolling
 * and animations.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class StageMap {
	/**
	 * Per-group step applied to layer 1 kinds 2 and 3 on theme 1, indexed by kind - 2. Each group
	 * moves along only one axis at a time, by one pixel in either direction.
	 */
	private byte[] offsetX = { 0, 0 };
	private byte[] offsetY = { 0, 0 };
	/**
	 * Countdown set to 38 by update. The offsets are reversed when it reaches 20, so the drift
	 * goes out and then comes back.
	 */
	private byte timer = 0;

	/**
	 * Raw values in -9..9 from nextInt() % 10. An even value gives horizontal motion and an odd
	 * value vertical motion, and the sign picks the direction.
	 */
	private byte[] randoms = { 0, 0 };

	byte tileWidth = 16;
	byte tileHeight = 16;
	/**
	 * Theme number for each level index. It is used as the row into counts and firstImageIndex, so
	 * every value must stay in 0..5.
	 */
	int[] levelTypes = {5, 0, 0, 0, 0,
			0, 1, 1, 1, 1,
			1, 2, 2, 2, 2,
			2, 3, 3, 3, 3,
			3, 4, 4, 4, 4,
			4, 4, 4, 1, 0,
			0};
	/**
	 * Number of images per layer (columns 0..4) for each theme (rows). It also sizes imageSizes
	 * and images.
	 */
	int[][] counts = {{2, 7, 6, 14, 2},
			{1, 8, 3, 15, 4},
			{3, 3, 5, 9, 1},
			{2, 7, 7, 14, 2},
			{1, 5, 10, 13, 3},
			{4, 8, 2, 2, 1}};
	/**
	 * Each row is the running sum of the counts rows above it. Image files are therefore numbered
	 * across themes, e.g. theme 2 layer 1 starts at 7 + 8 = 15.
	 */
	private int[][] firstImageIndex = {{0, 0, 0, 0, 0},
			{2, 7, 6, 14, 2},
			{3, 15, 9, 29, 6},
			{6, 18, 14, 38, 7},
			{8, 25, 21, 52, 9},
			{9, 30, 31, 65, 12}};
	/**
	 * Per layer, entries of {x, y, kind, transform}. Here x is the left edge and y the bottom
	 * edge, as the visibility tests in drawLayer treat them.
	 */
	short[][][] layers;
	/**
	 * Width and height of each loaded image, per layer. Filled by loadImages.
	 */
	short[][][] imageSizes;
	int[][] items;
	int[][] spawns;
	int[] exitBox;
	int[][] doors;
	int[][] events;
	/**
	 * Column, row and then {kind, transform, flag}. A kind of -1 marks an empty cell, and a flag
	 * of 1 marks a cell that drawLayer skips.
	 */
	short[][][] tileGrid;
	int gridCols;
	int gridRows;
	private Image[][] images;
	private Image[][] extraImages;
	private Image specialImage;
	/**
	 * Current frame of the six-frame theme 2 animation (index 0) and the five-frame theme 4
	 * animation (index 1).
	 */
	private int[] sequenceFrame = { 0, 0 };
	/**
	 * Rows of {unused, srcX, srcY, width, height}. Each row gives a source region inside
	 * specialImage.
	 */
	private short[][] frameTable = { { 0, 0, 0, 4, 4 }, { 0, 4, 0, 4, 5 },
			{ 0, 0, 5, 7, 6 }, { 0, 0, 12, 5, 5 }, { 0, 8, 0, 19, 16 },
			{ 0, 27, 1, 19, 15 }, { 0, 46, 0, 21, 17 } };
	/**
	 * For each part index, a list of {frameTable row, dx, dy, unused}. These place regions
	 * relative to a state's target point.
	 */
	private short[][][] partOffsets = { { { 0, -2, -2, 0 } }, { { 1, -2, -3,
			0 } }, { { 5, -8, -6, 0 } }, { { 6, -10, -8, 0 } }, { { 2, -3, -3,
			0 } }, { { 3, -2, -3, 0 } }, { { 4, -8, -7, 0 } } };
	/**
	 * For each sequence, steps of {duration in ticks, part index}. The part index is copied into
	 * states[i][1].
	 */
	private short[][][] sequences = { { { 1, 0 }, { 1, 1 } },
			{ { 1, 2 }, { 1, 3 } }, { { 1, 4 }, { 1, 5 } },
			{ { 1, 6 }, { 1, 3 } } };
	/**
	 * Loops per sequence. A sequence with 4 loops moves on to the next sequence, and one with 1
	 * loop returns to idle. So 0 runs into 1, and 2 runs into 3.
	 */
	private int[] loopCounts = { 4, 1, 4, 1 };
	private int idleDelay = 20;
	/**
	 * Eight slots of {sequence or -1 idle or -2 waiting, part, tick counter, step, selector/x
	 * offset, loops done, x, y}. The different starting counters stagger the slots so they do not
	 * all fire together.
	 */
	private int[][] states = { { -1, 0, 8, 0, 5, 0, 0, 0 },
			{ -1, 0, 15, 0, 2, 0, 0, 0 }, { -1, 0, 5, 0, 7, 0, 0, 0 },
			{ -1, 0, 13, 0, 17, 0, 0, 0 }, { -1, 0, 6, 0, 12, 0, 0, 0 },
			{ -1, 0, 15, 0, 15, 0, 0, 0 }, { -1, 0, 19, 0, 21, 0, 0, 0 },
			{ -1, 0, 10, 0, 0, 0, 0, 0 } };
	private GameView renderer;
	private byte[][] pakData;

	public StageMap(GameView renderer) {
		this.renderer = renderer;
	}

	/**
	 * Parses "/<levelIndex>.map" into layers, items, spawns, exitBox, doors, events and tileGrid,
	 * then loads images. Errors are printed and leave the fields partly filled.
	 */
	public final void loadMap(int levelIndex) {
		InputStream inputStream;

		try {
			// The guard makes parsing happen only once. layers is set before reading, so a failed
			// parse is not retried until reset.
			if (layers == null) {
				layers = new short[5][][];
				int entityTypeCount = 0;
				inputStream = getClass().getResourceAsStream(
						new StringBuffer().append("/").append(levelIndex)
								.append(".map").toString());
				DataInputStream dataStream = new DataInputStream(inputStream);

				try {
					// Sized from counts now because loadImages writes the sizes into these arrays.
					imageSizes = new short[5][][];

					for (int i = 0; i < imageSizes.length; i++) {
						imageSizes[i] = new short[counts[levelTypes[levelIndex]][i]][2];
					}

					// The header holds the pixel width, pixel height and the number of entity type
					// blocks, then an int that is skipped. A width of 1600 gives 100 columns.
					gridCols = dataStream.readShort() / tileWidth;
					gridRows = dataStream.readShort() / tileHeight;
					entityTypeCount = dataStream.readShort();
					dataStream.readInt();
					tileGrid = new short[gridCols][gridRows][5];

					// Every cell starts empty, so cells that no layer 3 entry covers are skipped
					// when drawn.
					for (int i = 0; i < gridCols; i++) {
						for (int j = 0; j < gridRows; j++) {
							tileGrid[i][j][0] = -1;
						}
					}

					for (int entityType = 0; entityType < entityTypeCount; entityType++) {
						short entryCount;

						// A block with zero entries allocates nothing. The matching array stays as
						// it was, possibly null.
						if ((entryCount = dataStream.readShort()) != 0) {
							if (entityType < 5) {
								layers[entityType] = new short[entryCount][4];
							} else if (entityType == 5) {
								items = new int[entryCount][5];
							} else if (entityType == 6) {
								exitBox = new int[4];
								// The doors table exists only for level 0. Door records in other
								// levels are ignored below.
								if (levelIndex == 0) {
									doors = new int[5][3];
								}
								spawns = new int[entryCount][5];
							} else if (entityType == 7) {
								events = new int[entryCount][5];
							}
						}

						for (int i = 0; i < (int) entryCount; i++) {
							short transform = 0;
							short extraParam = 0;
							short yPos = 0;
							short kind = 0;
							// An entry is an optional negative prefix, then x, y as shorts and
							// kind as a byte. For example, -3, -12, 40, 160, 2 gives transform -3,
							// extraParam 12, x 40, y 160, kind 2.
							short xPos = dataStream.readShort();

							// Leading negative values carry a transform flag (-7..-1) and/or an extra parameter
							if (xPos < 0) {
								if (xPos >= -7) {
									transform = xPos;

									if ((xPos = dataStream.readShort()) < 0) {
										extraParam = (short) Math.abs(xPos);
										xPos = dataStream.readShort();
									}
								} else {
									extraParam = (short) Math.abs(xPos);
									xPos = dataStream.readShort();
								}
							}

							yPos = dataStream.readShort();
							kind = dataStream.readByte();

							// Layer entries get their prefix remapped to a draw transform, e.g. -6
							// becomes 2. -1 and -7 stay negative because no case matches them.
							if (entityType < 5) {
								if (transform == -6) {
									transform = 2;
								} else if (transform == -5) {
									transform = 1;
								} else if (transform == -4) {
									transform = 5;
								} else if (transform == -3) {
									transform = 3;
								} else if (transform == -2) {
									transform = 6;
								}
							} else if (entityType == 5) {
								// For items the flag is inverted: no prefix stores 1, and any
								// transform prefix stores 0.
								if (transform == 0) {
									transform = 1;
								} else {
									transform = 0;
								}
							} else if (entityType == 6 && kind >= 7) {
								if (transform == 0) {
									transform = 0;
								} else {
									transform = 2;
								}
							}

							if (entityType < 5) {
								layers[entityType][i][0] = xPos;
								layers[entityType][i][1] = yPos;
								layers[entityType][i][2] = kind;
								layers[entityType][i][3] = transform;

								// Layer 3 tiles go into the grid at column x/16 and row y/16 - 1,
								// e.g. x 48, y 160 gives cell (3, 9). Entries outside the grid are
								// dropped.
								if (entityType == 3 && (layers[3][i][1] / tileHeight - 1) < gridRows && (layers[3][i][1] / tileHeight - 1) >= 0 && tileGrid.length > (layers[3][i][0] / tileWidth)) {
									tileGrid[layers[3][i][0] / tileWidth][layers[3][i][1] / tileHeight - 1][0] = layers[entityType][i][2];
									tileGrid[layers[3][i][0] / tileWidth][layers[3][i][1] / tileHeight - 1][1] = layers[entityType][i][3];
									tileGrid[layers[3][i][0] / tileWidth][layers[3][i][1] / tileHeight - 1][2] = (short) 0;
									// On themes 0 and 2, some kinds also claim the cell above with
									// flag 1. drawLayer then skips that cell, so nothing is drawn
									// in the space the tall tile covers.
									if (levelTypes[levelIndex] == 0) {
										if (layers[entityType][i][2] >= 0 && layers[entityType][i][2] < 4) {
											tileGrid[layers[3][i][0] / tileWidth][layers[3][i][1] / tileHeight - 2][0] = layers[entityType][i][2];
											tileGrid[layers[3][i][0] / tileWidth][layers[3][i][1] / tileHeight - 2][2] = (short) 1;
										}
									} else if (levelTypes[levelIndex] == 2 && layers[entityType][i][2] > 2 && layers[entityType][i][2] < 5) {
										tileGrid[layers[3][i][0] / tileWidth][layers[3][i][1] / tileHeight - 2][0] = layers[entityType][i][2];
										tileGrid[layers[3][i][0] / tileWidth][layers[3][i][1] / tileHeight - 2][2] = (short) 1;
									}
								}
							} else if (entityType == 5) {
								items[i][0] = kind;
								items[i][1] = transform;
								items[i][2] = xPos;
								items[i][3] = yPos;

								if (extraParam != 0) {
									items[i][4] = extraParam;
								}
							} else if (entityType == 6) {
								// Kind 0 defines a 50 by 80 exit box that rises from the spawn
								// point. For example, x 100, y 300 gives {100, 220, 150, 300}.
								if (kind == 0) {
									exitBox[0] = xPos;
									exitBox[1] = yPos - 80;
									exitBox[2] = xPos + 50;
									exitBox[3] = yPos;
								} else if (kind > 0 && kind < 6 && levelIndex == 0) {
									doors[kind - 1][0] = xPos;
									doors[kind - 1][1] = yPos;
									doors[kind - 1][2] = 1;
								}

								// Every type 6 entry is also kept in spawns, including the exit
								// and door records.
								spawns[i][0] = xPos;
								spawns[i][1] = yPos;
								spawns[i][2] = kind;
								spawns[i][3] = transform;
								spawns[i][4] = extraParam;
							} else if (entityType == 7) {
								events[i][0] = kind;
								events[i][1] = transform;
								events[i][2] = xPos;
								events[i][3] = yPos;
								events[i][4] = extraParam;
							}
						}

					}

					// Layer 3 now lives only in tileGrid. drawLayer with layer 3 reads the grid,
					// never layers[3].
					layers[3] = null;
					dataStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Runs even when parsing failed. A null imageSizes then makes loadImages fail, and the
			// outer catch handles that.
			loadImages(levelIndex);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void loadImages(int levelIndex) {
		int startIndex = 0;
		int length = 0;

		// Layer images load once per reset. The theme of the level passed on the first call
		// decides which files are used.
		if (images == null) {
			images = new Image[5][];

			for (int i = 0; i < images.length; i++) {
				if (counts[levelTypes[levelIndex]][i] != 0) {
					images[i] = new Image[counts[levelTypes[levelIndex]][i]];

					if (images[i].length >= 1) {
						startIndex = firstImageIndex[levelTypes[levelIndex]][i];
						length = images[i].length;

						String[] imageFileNames = new String[length];

						// Builds names such as "/f3/29.png" for theme 2, layer 3, image 0. These
						// are the names looked up in the layer's pack.
						for (int k = 0; k < imageFileNames.length; k++) {
							imageFileNames[k] = new StringBuffer().append("/f")
									.append(i).append("/").append(startIndex + k)
									.append(".png").toString();
						}

						// pakData[k] is read as the bytes for imageFileNames[k]. The pack is
						// shared by every image of one layer.
						pakData = ResourceLoader.loadResourceBytes(
								new StringBuffer().append("/f").append(i)
										.append("0.pak").toString(),
								imageFileNames, renderer.level.spriteData);

						for (int k = 0; k < images[i].length; k++) {
							try {
								images[i][k] = Image.createImage(
										pakData[k], 0, pakData[k].length);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						// Requires imageSizes from loadMap, and an image for every slot.
						for (int k = 0; k < images[i].length; k++) {
							imageSizes[i][k][0] = (short) images[i][k]
									.getWidth();
							imageSizes[i][k][1] = (short) images[i][k]
									.getHeight();
						}

					}
				}
			}

			// Drops the last pack's bytes once the images are decoded.
			pakData = null;
		}

		// Themes 2 and 4 need animation frames that do not come from the packs. Each set loads
		// only if it is not already present.
		if (levelTypes[levelIndex] == 2 || levelTypes[levelIndex] == 4) {
			if (extraImages == null) {
				extraImages = new Image[3][];
			}

			if (levelTypes[levelIndex] == 2) {
				if (extraImages[0] == null) {
					extraImages[0] = new Image[6];

					for (int i = 0; i < extraImages[0].length; i++) {
						try {
							extraImages[0][i] = Image
									.createImage(new StringBuffer()
											.append("/yanjiang/").append(i + 1)
											.append(".png").toString());
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

				if (specialImage == null) {
					try {
						specialImage = Image.createImage("/yanjiang/0.png");
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} else if (levelTypes[levelIndex] == 4 && extraImages[1] == null) {
				// Index 1 and 2 here match layer 4 kinds 1 and 2, which drawLayer uses to pick the
				// set.
				extraImages[1] = new Image[5];
				extraImages[2] = new Image[5];

				for (int i = 0; i < extraImages[1].length; i++) {
					try {
						extraImages[1][i] = Image.createImage(new StringBuffer()
								.append("/zhaoze0/").append(i + 1)
								.append(".png").toString());
						extraImages[2][i] = Image.createImage(new StringBuffer()
								.append("/zhaoze1/").append(i + 1)
								.append(".png").toString());
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}

	}

	/**
	 * Layer index 0 draws both layers 0 and 1. Index 3 draws the tile grid, because layers[3] is
	 * cleared after parsing.
	 */
	public final void drawLayer(CameraController camera, int levelIndex, int layerIndex) {
		short[] frame;

		if (layerIndex == 0) {
			if (layers[0] != null) {
				for (int i = 0; i < layers[0].length; i++) {
					// The theme 5 kind 1 background is drawn with no camera offset. Only its x
					// shifts, by up to 48 pixels across the scroll range.
					if (levelTypes[levelIndex] == 5 && layers[0][i][2] == 1) {
						if (camera.cameraX == 0) {
							layers[0][i][0] = 0;
						} else {
							// Parallax that maps the full scroll range onto 48 pixels. For
							// example, with gridCols 100 the range is 1600 - 240 = 1360, so
							// cameraX 680 gives x = -24.
							layers[0][i][0] = (short) (-(camera.cameraX * 48) / ((gridCols << 4) - 240));
						}

						renderer.drawImageAt(images[0][layers[0][i][2]],
								layers[0][i][0], layers[0][i][1], 36, 0, 0);
					} else if (levelTypes[levelIndex] == 5 && layers[0][i][2] == 2) {
						// It moves left one pixel per draw. Once its right edge is left of 0 or
						// more than a view width behind the camera, it jumps 1.5 view widths right
						// of the camera, e.g. camera 400, view 240 gives 760.
						layers[0][i][0]--;

						if (layers[0][i][0] + imageSizes[0][layers[0][i][2]][0] < 0
								|| (layers[0][i][0] + imageSizes[0][layers[0][i][2]][0]) < (camera.cameraX - camera.viewWidth)) {
							layers[0][i][0] = (short) (camera.cameraX
									+ camera.viewWidth + (camera.viewWidth / 2));
						}

						if (layers[0][i][3] != 0) {
							renderer.drawSprite(images[0][layers[0][i][2]], 0,
									0, imageSizes[0][layers[0][i][2]][0], imageSizes[0][layers[0][i][2]][1],
									layers[0][i][0], layers[0][i][1], 36,
									layers[0][i][3], -camera.cameraX, 0);
						} else {
							renderer.drawImageAt(images[0][layers[0][i][2]],
									layers[0][i][0], layers[0][i][1], 36,
									-camera.cameraX, 0);
						}
					} else if ((levelTypes[levelIndex] != 5 || layers[0][i][2] != 3)
							&& (levelTypes[levelIndex] != 3 || layers[0][i][2] != 1)) {
						if (levelTypes[levelIndex] == 2 && layers[0][i][2] == 0) {
							if (camera.cameraX == 0) {
								renderer.drawImageAt(images[0][layers[0][i][2]],
										layers[0][i][0], layers[0][i][1], 36,
										0, -camera.cameraY);
							} else {
								// Quarter-speed scrolling repeated every 368 pixels, with a second
								// copy to fill the gap. For example, cameraX 1000 gives 250 % 368
								// = 250, so copies are drawn at -250 and 118.
								renderer.drawImageAt(images[0][layers[0][i][2]],
										layers[0][i][0], layers[0][i][1], 36,
										-(camera.cameraX / 4 % 368),
										-camera.cameraY);
								renderer.drawImageAt(images[0][layers[0][i][2]],
										layers[0][i][0], layers[0][i][1], 36,
										368 - (camera.cameraX / 4 % 368),
										-camera.cameraY);
							}
						} else if (levelTypes[levelIndex] == 2
								&& layers[0][i][2] == 1) {
							if (camera.cameraX == 0) {
								renderer.drawImageAt(images[0][layers[0][i][2]],
										layers[0][i][0], layers[0][i][1], 36,
										0, -camera.cameraY);
							} else {
								// Same tiling at half speed with a 303-pixel period. cameraX 1000
								// gives copies at -197 and 106.
								renderer.drawImageAt(images[0][layers[0][i][2]],
										layers[0][i][0], layers[0][i][1], 36,
										-(camera.cameraX / 2 % 303),
										-camera.cameraY);
								renderer.drawImageAt(images[0][layers[0][i][2]],
										layers[0][i][0], layers[0][i][1], 36,
										303 - (camera.cameraX / 2 % 303),
										-camera.cameraY);
							}
						} else if (levelTypes[levelIndex] == 0
								&& layers[0][i][2] == 1) {
							if (camera.cameraX == 0) {
								renderer.drawImageAt(images[0][layers[0][i][2]],
										layers[0][i][0], layers[0][i][1], 36,
										0, -camera.cameraY);
							} else {
								renderer.drawImageAt(images[0][layers[0][i][2]],
										layers[0][i][0], layers[0][i][1], 36,
										-(camera.cameraX / 4 % 320),
										-camera.cameraY);
								renderer.drawImageAt(images[0][layers[0][i][2]],
										layers[0][i][0], layers[0][i][1], 36,
										320 - (camera.cameraX / 4 % 320),
										-camera.cameraY);
							}
						} else {
							if (layers[0][i][3] != 0) {
								renderer.drawSprite(images[0][layers[0][i][2]],
										0, 0, imageSizes[0][layers[0][i][2]][0], imageSizes[0][layers[0][i][2]][1],
										layers[0][i][0], layers[0][i][1], 36,
										layers[0][i][3], 0, 0);
							} else {
								renderer.drawImageAt(images[0][layers[0][i][2]],
										layers[0][i][0], layers[0][i][1], 36,
										0, 0);
							}
						}
					} else {
						// Draws only when the image overlaps the view: x to x + width
						// horizontally, and y - height to y vertically.
						if (layers[0][i][0] + imageSizes[0][layers[0][i][2]][0] >= camera.cameraX
								&& layers[0][i][0] <= (camera.cameraX + camera.viewWidth)
								&& (layers[0][i][1] - imageSizes[0][layers[0][i][2]][1]) <= (camera.cameraY + camera.viewHeight)
								&& layers[0][i][1] >= camera.cameraY) {
							if (layers[0][i][3] != 0) {
								renderer.drawSprite(images[0][layers[0][i][2]],
										0, 0, imageSizes[0][layers[0][i][2]][0], imageSizes[0][layers[0][i][2]][1],
										layers[0][i][0], layers[0][i][1], 36,
										layers[0][i][3], -camera.cameraX, -camera.cameraY);
							} else {
								renderer.drawImageAt(images[0][layers[0][i][2]],
										layers[0][i][0], layers[0][i][1], 36,
										-camera.cameraX, -camera.cameraY);
							}
						}
					}
				}
			}

			if (layers[1] != null) {
				for (int i = 0; i < layers[1].length; i++) {
					// Theme 3 and theme 2 kind 1 entries drift left and wrap, as in layer 0. Other
					// entries may take the theme 1 jitter.
					if ((levelTypes[levelIndex] != 3 || layers[1][i][2] != 1)
							&& (levelTypes[levelIndex] != 2 || layers[1][i][2] != 1)) {
						if (levelTypes[levelIndex] == 1
								&& layers[1][i][2] >= 2
								&& layers[1][i][2] <= 3 && timer % 2 == 0) {
							layers[1][i][0] += offsetX[layers[1][i][2] - 2];
							layers[1][i][1] += offsetY[layers[1][i][2] - 2];
						}
					} else {
						layers[1][i][0]--;

						if (layers[1][i][0] + imageSizes[1][layers[1][i][2]][0] < (camera.cameraX - camera.viewWidth)) {
							layers[1][i][0] = (short) (camera.cameraX
									+ camera.viewWidth + (camera.viewWidth / 2));
						}
					}
					if (layers[1][i][0] + imageSizes[1][layers[1][i][2]][0] >= camera.cameraX
							&& layers[1][i][0] <= (camera.cameraX + camera.viewWidth)
							&& (layers[1][i][1] - imageSizes[1][layers[1][i][2]][1]) <= (camera.cameraY + camera.viewHeight)
							&& layers[1][i][1] >= camera.cameraY) {
						if (layers[1][i][3] != 0) {
							renderer.drawSprite(images[1][layers[1][i][2]], 0,
									0, imageSizes[1][layers[1][i][2]][0], imageSizes[1][layers[1][i][2]][1],
									layers[1][i][0], layers[1][i][1], 36,
									layers[1][i][3], -camera.cameraX, -camera.cameraY);
						} else {
							renderer.drawImageAt(images[1][layers[1][i][2]],
									layers[1][i][0], layers[1][i][1], 36,
									-camera.cameraX, -camera.cameraY);
						}
					}
				}
			}
		}

		if (layerIndex == 2 && layers[2] != null) {
			for (int i = 0; i < layers[2].length; i++) {

				if (layers[2][i][0] + imageSizes[2][layers[2][i][2]][0] >= camera.cameraX
						&& layers[2][i][0] <= (camera.cameraX + camera.viewWidth)
						&& (layers[2][i][1] - imageSizes[2][layers[2][i][2]][1]) <= (camera.cameraY + camera.viewHeight)
						&& layers[2][i][1] >= camera.cameraY) {
					if (layers[2][i][3] != 0) {
						renderer.drawSprite(images[2][layers[2][i][2]],
								0, 0, imageSizes[2][layers[2][i][2]][0], imageSizes[2][layers[2][i][2]][1],
								layers[2][i][0], layers[2][i][1], 36,
								layers[2][i][3], -camera.cameraX, -camera.cameraY);
					} else {
						renderer.drawSprite(images[2][layers[2][i][2]],
								0, 0, imageSizes[2][layers[2][i][2]][0], imageSizes[2][layers[2][i][2]][1],
								layers[2][i][0], layers[2][i][1], 36, 0,
								-camera.cameraX, -camera.cameraY);
					}
				}
			}
		}

		if (layerIndex == 4 && layers[4] != null) {
			for (int i = 0; i < layers[4].length; i++) {
				if (layers[4][i][0] + imageSizes[4][layers[4][i][2]][0] >= camera.cameraX
						&& layers[4][i][0] <= (camera.cameraX + camera.viewWidth)
						&& (layers[4][i][1] - imageSizes[4][layers[4][i][2]][1]) <= (camera.cameraY + camera.viewHeight)
						&& layers[4][i][1] >= camera.cameraY) {
					if (layers[4][i][3] != 0) {
						renderer.drawSprite(images[4][layers[4][i][2]],
								0, 0, imageSizes[4][layers[4][i][2]][0], imageSizes[4][layers[4][i][2]][1],
								layers[4][i][0], layers[4][i][1], 36,
								layers[4][i][3], -camera.cameraX, -camera.cameraY);
					} else if (levelTypes[levelIndex] == 2 && layers[4][i][2] == 0) {
						renderer.drawImageAt(extraImages[0][sequenceFrame[0]],
								layers[4][i][0], layers[4][i][1], 36,
								-camera.cameraX, -camera.cameraY);

						// A slot waiting at -2 starts when the animation reaches frame 2. The slot
						// is chosen as i % 8, so several entries can share one. The even or odd
						// selector picks sequence 0 or 2, and the start point is 12 pixels above
						// the entry.
						if (sequenceFrame[0] == 2
								&& states[i % 8][0] == -2) {
							states[i % 8][0] = states[i % 8][4];
							states[i % 8][0] %= 2;
							states[i % 8][0] <<= 1;
							states[i % 8][6] = layers[4][i][0];
							states[i % 8][7] = layers[4][i][1] - 12;
						}
					} else if (levelTypes[levelIndex] == 4
							&& layers[4][i][2] >= 1
							&& layers[4][i][2] <= 2) {
						renderer.drawImageAt(
								extraImages[layers[4][i][2]][sequenceFrame[1]],
								layers[4][i][0], layers[4][i][1], 36,
								-camera.cameraX, -camera.cameraY);
					} else {
						renderer.drawImageAt(images[4][layers[4][i][2]],
								layers[4][i][0], layers[4][i][1], 36,
								-camera.cameraX, -camera.cameraY);
					}
				}
			}

			if (levelTypes[levelIndex] == 2) {
				for (int i = 0; i < states.length; i++) {
					if (states[i][0] >= 0) {
						// The selector from update (0..31) is added as a horizontal jitter. The y
						// stored at the start keeps dropping by 3 per update, so the figure rises
						// on screen.
						int targetX = states[i][4] + states[i][6];
						int targetY = states[i][7];

						if (specialImage != null && states[i][1] < partOffsets.length) {
							for (int j = 0; j < partOffsets[states[i][1]].length; j++) {
								frame = frameTable[partOffsets[states[i][1]][j][0]];
								// This uses renderer.camera rather than the camera argument, so
								// the two must agree for the parts to line up.
								renderer.drawSprite(
										specialImage,
										frame[1],
										frame[2],
										frame[3],
										frame[4],
										targetX
												+ partOffsets[states[i][1]][j][1],
										targetY
												+ partOffsets[states[i][1]][j][2],
										0, 0, -renderer.camera.cameraX,
										-renderer.camera.cameraY);
							}
						}
					}
				}
			}

		}

		if (layerIndex == 3) {
			if (levelIndex == 0) {
				// Scans visible columns, with extra columns to the left for level 0. Rows go from
				// the bottom of the view up, and out-of-grid indices are skipped inside the loop.
				for (int i = camera.cameraX / tileWidth - 2; i < (camera.cameraX + camera.viewWidth)
						/ tileWidth + 1; i++) {
					for (int j = (camera.cameraY + camera.viewHeight)
							/ tileHeight; j >= camera.cameraY / tileHeight; j--) {
						if (i >= 0 && i < gridCols && j >= 0 && j < gridRows
								&& tileGrid[i][j][0] != -1
								&& tileGrid[i][j][2] == 0) {
							if (tileGrid[i][j][1] != 0) {
								renderer.drawSprite(images[3][tileGrid[i][j][0]],
										0, 0, imageSizes[3][tileGrid[i][j][0]][0], imageSizes[3][tileGrid[i][j][0]][1],
										i * tileWidth, j * tileHeight, 36,
										tileGrid[i][j][1], -camera.cameraX,
										-camera.cameraY + tileHeight);
							} else {
								// The extra +tileHeight undoes the row - 1 used when filling the
								// grid, e.g. row 9 draws at 144 + 16 = 160, the original y.
								renderer.drawImageAt(images[3][tileGrid[i][j][0]], i
										* tileWidth, j * tileHeight, 36,
										-camera.cameraX, -camera.cameraY
										+ tileHeight);
							}
						}
					}
				}
			} else {
				for (int i = camera.cameraX / tileWidth - 1; i < (camera.cameraX + camera.viewWidth)
						/ tileWidth + 1; i++) {
					for (int j = (camera.cameraY + camera.viewHeight)
							/ tileHeight; j >= camera.cameraY / tileHeight; j--) {
						if (i >= 0 && i < gridCols && j >= 0 && j < gridRows
								&& tileGrid[i][j][0] != -1
								&& tileGrid[i][j][2] == 0) {
							if (tileGrid[i][j][1] != 0) {
								renderer.drawSprite(images[3][tileGrid[i][j][0]],
										0, 0, imageSizes[3][tileGrid[i][j][0]][0], imageSizes[3][tileGrid[i][j][0]][1],
										i * tileWidth, j * tileHeight, 36,
										tileGrid[i][j][1], -camera.cameraX,
										-camera.cameraY + tileHeight);
							} else {
								renderer.drawImageAt(images[3][tileGrid[i][j][0]], i
										* tileWidth, j * tileHeight, 36,
										-camera.cameraX, -camera.cameraY
										+ tileHeight);
							}
						}
					}
				}
			}
		}

	}

	/**
	 * Does not touch states, sequenceFrame or the loaded pack bytes. Those carry over to the next
	 * map.
	 */
	public final void reset() {
		images = null;
		extraImages = null;
		specialImage = null;
		events = null;
		spawns = null;
		exitBox = null;
		doors = null;
		tileGrid = null;
		items = null;
		layers = null;
		imageSizes = null;
		timer = 0;
		randoms[0] = 0;
		randoms[1] = 0;
		offsetY[0] = 0;
		offsetY[1] = 0;
		offsetX[0] = 0;
		offsetX[1] = 0;
	}

	public final void update(int levelIndex) {

		if (levelTypes[levelIndex] == 1) {
			if (timer > 0) {
				timer--;
			}

			if (timer == 0) {
				// The Java remainder keeps the sign, so a value of -4 moves left and 7 moves down.
				randoms[0] = (byte) (renderer.level.random.nextInt() % 10);
				randoms[1] = (byte) (renderer.level.random.nextInt() % 10);

				if (randoms[0] % 2 == 0) {
					offsetX[0] = (byte) (randoms[0] >= 0 ? 1 : -1);
					offsetY[0] = 0;
				} else {
					offsetX[0] = 0;
					offsetY[0] = (byte) (randoms[0] >= 0 ? 1 : -1);
				}

				if (randoms[1] % 2 == 0) {
					offsetX[1] = (byte) (randoms[1] >= 0 ? 1 : -1);
					offsetY[1] = 0;
				} else {
					offsetX[1] = 0;
					offsetY[1] = (byte) (randoms[1] >= 0 ? 1 : -1);
				}

				// Zero is even and not negative, so it gives a one-pixel move to the right.
				timer = 38;
			} else if (timer == 20) {
				offsetX[0] = (byte) (-offsetX[0]);
				offsetY[0] = (byte) (-offsetY[0]);
				offsetX[1] = (byte) (-offsetX[1]);
				offsetY[1] = (byte) (-offsetY[1]);
			}
		} else if (levelTypes[levelIndex] == 2 || levelTypes[levelIndex] == 4) {
			// Both counters advance on either theme, even though each theme uses only one of them.
			sequenceFrame[0]++;
			sequenceFrame[0] %= 6;
			sequenceFrame[1]++;
			sequenceFrame[1] %= 5;
		}

		if (levelTypes[levelIndex] == 2) {
			for (int i = 0; i < states.length; i++) {
				// A waiting slot freezes its tick counter until drawLayer starts it.
				if (states[i][0] != -2) {
					states[i][2]++;
				}

				if (states[i][0] == -1) {
					// After 20 idle ticks the slot waits for a trigger. Its selector steps by 9
					// mod 32, e.g. 5, 14, 23, 0, 9, which changes both the offset and the even or
					// odd sequence choice.
					if (states[i][2] > 0 && states[i][2] >= idleDelay) {
						states[i][0] = -2;
						states[i][4] += 9;
						states[i][4] %= 32;
						states[i][2] = 0;
						states[i][3] = 0;
						states[i][5] = 0;
					}
				} else if (states[i][0] >= 0) {
					states[i][7] -= 3;

					// Each step lasts its duration in ticks. After the last step one loop is
					// counted. The loop count is not reset between sequences 0 and 1, so the
					// second sequence of a pair ends after its first loop.
					if (states[i][2] >= sequences[states[i][0]][states[i][3]][0]) {
						states[i][2] = 0;
						states[i][3]++;

						if (states[i][3] >= sequences[states[i][0]].length) {
							states[i][3] = 0;
							states[i][5]++;

							if (states[i][5] >= loopCounts[states[i][0]]) {
								if (loopCounts[states[i][0]] == 1) {
									states[i][0] = -1;
								} else {
									states[i][0]++;
								}
							}
						}
					}

					// Skipped when the slot has just returned to idle, since sequences[-1] does
					// not exist.
					if (states[i][0] >= 0) {
						states[i][1] = sequences[states[i][0]][states[i][3]][1];
					}
				}
			}
		}

	}
}
