/*
 * Turns the lines of a remote definition script into stored remotes. parseLine splits one line
 * into a command name and up to 59 arguments, then dispatches on the lower-cased name and returns
 * 0 or an error code, which showParseError turns into a log message. new_remote first saves any
 * open remote from staging slot 200 into its numbered slot through storeRemote, which also queues
 * background images; add_button appends a cell, and attribute and transmit commands edit the
 * newest cell. All helpers share the static argument array and static parse results, so each step
 * reads what an earlier step on the same line left there, and the order of calls in the transmit
 * methods matters.
 */
package com.ralvalor.irremotecreator;

import app.listeners.RemoteCodec;

// Parses the lines of a remote definition file into the remote being built (slot 200)
public abstract class RemoteScriptParser extends MainActivity {
  /**
   * Arguments of the line being parsed, quotes still in place; parseLine empties the entry after
   * the last argument, and entries beyond that can still hold text from an earlier line, so a
   * helper reads index k only after checking that tokenCount is at least k+1.
   */
  public static final String[] argumentTokens = new String[60];
  /**
   * Count of arguments closed by a comma or the closing bracket, e.g. "cmd(1,2)" gives 2 and
   * "cmd()" gives 1, a single empty argument.
   */
  public static int tokenCount;
  /**
   * Text quoted in the messages for codes 5, 9, 133, 135, 136 and 141; the failing step sets it,
   * so it only matches the code returned with it.
   */
  public static String errorToken = "";

  // Variables ================================================================================================================
  // Remote Creation
  public static int width, height;
  /**
   * Background decoded by new_remote: colorMode 0 is a packed RGB colour, 1 a default background
   * index packed into colorValue, and 2 and 3 image names; red, green and blue hold the last
   * colour accepted by parseColor.
   */
  public static int colorMode, colorValue, red, green, blue;
  /**
   * buttonSize doubles as the text size in button_text, where 0 means a size derived from the
   * button.
   */
  public static int buttonSize, buttonType, colorEffect, icon, iconRotation, textRotation, textOffsetX, textOffsetY;
  /**
   * remoteName holds the quote-stripped first argument and serves both as a remote name and as a
   * button label.
   */
  public static String commandName = "", remoteName, imageName;

  // IR Transmit
  public static boolean highFirst;
  /**
   * True when parseAddress kept the token as decimal text for parseValue; false once a hex token
   * has been converted directly.
   */
  public static boolean hasCommand, hasAddress, hasExtra;
  /**
   * Set only by the endian argument of transmit_custom.
   */
  public static boolean littleEndian;
  /**
   * After parseRepeats succeeds, repeats is 1 to 10; repeatMethod is 0 or 256 and is added to
   * repeats for NEC and JVC so both fit in one stored int.
   */
  public static int frequency, commandBits, addressBits, extraBits, repeats = 1, repeatMethod, repeatInterval, order, sircMode;
  /**
   * A 32-bit decimal value of 2147483648 or more is kept with bit 31 and every higher bit set, so
   * it reads as a negative long.
   */
  public static long commandValue, addressValue, extraValue, fieldValue;
  /**
   * commandText, addressText and extraText hold lower-cased decimal text until the matching bit
   * count is known.
   */
  public static String rawPattern = "", commandText, addressText, extraText;
  /**
   * Pulse timings from parseTiming, each pair being the high then the low duration; only
   * transmit_custom writes them to a button.
   */
  public static int startHigh, startLow, oneHigh, oneLow, zeroHigh, zeroLow, trailHigh, trailLow;
  /**
   * Enabled flags for the four timing sets, also filled by parseTiming before the durations.
   */
  public static boolean startEnabled, oneEnabled, zeroEnabled, trailEnabled;

  // Reserves an image slot for a remote with a background image and queues the image for loading
  public static void queueBackgroundImage(int i) {
    int mode = backgroundModes[i];
    // Only modes 2 and 3 (image names) need a slot; other modes return with backgroundValues[i]
    // left as copied.
    if (mode == 2 || mode == 3) {
      int slot = -1;
      boolean found = false;
      // First-fit search over slots 1 to 200 that stops at the first free one; slot 0 is never
      // handed out.
      for (int n = 1; !found && n < 201; n++) {
        if (!imageSlotUsed[n]) {
          found = true;
          slot = n;
        }
      }
      // With no free slot nothing is queued and the remote's background value is reset to 0.
      if (slot < 0) {
        addLog(1, 3, " Max remote images reached ");
        backgroundValues[i] = 0;
        return;
      }
      // For image modes the background value now names the image slot, replacing the 0 that
      // new_remote stored for these modes.
      backgroundValues[i] = slot;
      // The slot starts unloaded with zero size and is marked used before queuing, so a later call
      // cannot pick it again.
      remotePreviewIndexes[i] = -1;
      imageLoaded[slot] = false;
      imageWidths[slot] = 0;
      imageHeights[slot] = 0;
      imageSlotUsed[slot] = true;
      // The queue is a ring of 200 entries: the entry goes at head, then head advances and wraps,
      // e.g. 199 becomes 0.
      int head = imageQueueHead;
      imageQueueSlots[head] = slot;
      imageQueueNames[head] = backgroundImageNames[i];
      imageQueueModes[head] = mode;
      imageQueueCount++;
      imageQueueHead = head + 1;
      if (imageQueueHead >= 200) imageQueueHead = 0;
    }
  }

  // Copies the remote being built (slot 200) into slot i
  public static void storeRemote(int i) {
    // Header fields are copied first because the loop below takes frameCellCounts[i] as its bound.
    frameNames[i] = frameNames[200];
    frameWidths[i] = frameWidths[200];
    frameHeights[i] = frameHeights[200];
    frameCellCounts[i] = frameCellCounts[200];
    remoteTitleColors[i] = remoteTitleColors[200];
    backgroundModes[i] = backgroundModes[200];
    backgroundValues[i] = backgroundValues[200];
    backgroundImageNames[i] = backgroundImageNames[200];
    // Grid settings are not staged in slot 200; every stored remote gets a 20-unit grid, hidden,
    // with snapping off.
    remoteGridSizes[i] = 20;
    remoteGridShown[i] = false;
    remoteSnapToGrid[i] = false;

    // Only cells below the cell count are copied; cells above it in slot i keep whatever they held
    // before.
    for (int n = 0; n < frameCellCounts[i]; n++) {
      buttonCenterXs[n][i] = buttonCenterXs[n][200];
      buttonCenterYs[n][i] = buttonCenterYs[n][200];
      buttonSizes[n][i] = buttonSizes[n][200];
      buttonShapes[n][i] = buttonShapes[n][200];
      buttonColorEffects[n][i] = buttonColorEffects[n][200];
      buttonIcons[n][i] = buttonIcons[n][200];
      buttonIconRotations[n][i] = buttonIconRotations[n][200];
      buttonIconRed[n][i] = buttonIconRed[n][200];
      buttonIconGreen[n][i] = buttonIconGreen[n][200];
      buttonIconBlue[n][i] = buttonIconBlue[n][200];
      buttonHasText[n][i] = buttonHasText[n][200];
      // Label, text size, rotation, colour and offsets are copied only for cells with text; for
      // other cells these entries in slot i are left as they were.
      if (buttonHasText[n][i]) {
        buttonLabels[n][i] = buttonLabels[n][200];
        buttonTextSizes[n][i] = buttonTextSizes[n][200];
        buttonTextRotations[n][i] = buttonTextRotations[n][200];
        buttonTextRed[n][i] = buttonTextRed[n][200];
        buttonTextGreen[n][i] = buttonTextGreen[n][200];
        buttonTextBlue[n][i] = buttonTextBlue[n][200];
        buttonTextOffsetX[n][i] = buttonTextOffsetX[n][200];
        buttonTextOffsetY[n][i] = buttonTextOffsetY[n][200];
      }
      buttonTransmitTypes[n][i] = buttonTransmitTypes[n][200];
      buttonFrequencies[n][i] = buttonFrequencies[n][200];
      buttonHighFirst[n][i] = buttonHighFirst[n][200];
      buttonRepeats[n][i] = buttonRepeats[n][200];
      buttonOrders[n][i] = buttonOrders[n][200];
      buttonFields[n][i] = buttonFields[n][200];
      buttonSircModes[n][i] = buttonSircModes[n][200];
      buttonAddressBits[n][i] = buttonAddressBits[n][200];
      buttonCommandBits[n][i] = buttonCommandBits[n][200];
      buttonExtraBits[n][i] = buttonExtraBits[n][200];
      buttonCommandValues[n][i] = buttonCommandValues[n][200];
      buttonAddressValues[n][i] = buttonAddressValues[n][200];
      buttonExtraValues[n][i] = buttonExtraValues[n][200];
      buttonLittleEndian[n][i] = buttonLittleEndian[n][200];
      buttonRepeatIntervals[n][i] = buttonRepeatIntervals[n][200];
      buttonStartHigh[n][i] = buttonStartHigh[n][200];
      buttonStartLow[n][i] = buttonStartLow[n][200];
      buttonStartEnabled[n][i] = buttonStartEnabled[n][200];
      buttonZeroHigh[n][i] = buttonZeroHigh[n][200];
      buttonZeroLow[n][i] = buttonZeroLow[n][200];
      buttonZeroEnabled[n][i] = buttonZeroEnabled[n][200];
      buttonTrailHigh[n][i] = buttonTrailHigh[n][200];
      buttonTrailLow[n][i] = buttonTrailLow[n][200];
      buttonTrailEnabled[n][i] = buttonTrailEnabled[n][200];
      buttonOneHigh[n][i] = buttonOneHigh[n][200];
      buttonOneLow[n][i] = buttonOneLow[n][200];
      buttonOneEnabled[n][i] = buttonOneEnabled[n][200];
      buttonRawPatterns[n][i] = buttonRawPatterns[n][200];
    }

    // Runs after the copy so it sees the mode and image name just stored in slot i and can replace
    // backgroundValues[i] with the image slot.
    queueBackgroundImage(i);

    int open = activeSlot;
    // Storing into the remote that is currently open: when mode is 1, selection, drag, hold and
    // touch state are cleared, and the layout and board are refreshed only if remotes already
    // exist.
    if (i == open) {
      if (mode == 1) {
        selectedIndex = -1;
        // A button held in touch mode 9 is released first; indexes below 2 are not passed to
        // setButtonPressed.
        if (touchMode == 9) {
          int button = activeButton;
          if (button >= 2) setButtonPressed(button, false);
        }
        draggedButton = -1;
        dragging = false;
        heldButton = -1;
        holding = false;
        longPressed = false;
        touchMode = 0;
        savedTouchMode = defaultTouchMode;
        activeSlot = activeSlot;
      } else activeSlot = open;
      // remoteCount still holds the count from before this store.
      if (remoteCount > 0) {
        RemoteCodec.updateLayout();
        RemoteCodec.updateBoard();
      }
    }
    // With mode below 2 and an active remote whose background mode is 1, a reload is requested:
    // the main background if slot i is the active one, otherwise the preview.
    if (mode < 2 && remoteCount > 0 && backgroundModes[activeSlot] == 1) {
      if (i == activeSlot) backgroundReloadRequested = true;
      else previewReloadRequested = true;
    }
    // remoteCount counts stored remotes. Storing the first one triggers a layout update and a
    // redraw.
    if (++remoteCount == 1) {
      RemoteCodec.updateLayout();
      RemoteCodec.updateBoard();
      backgroundReloadRequested = true;
    }
  }

  // Called When A Line Of The Remote File Is Read
  public static int parseLine() {
    // An empty line returns 0 at once; every other path ends in an early error return or in the
    // command dispatch below.
    int cnt = currentLine.length();
    if (cnt == 0) return 0;
    commandName = "";
    // part2 ends the name scan; comment records that a "//" was met before any bracket.
    boolean part2 = false, comment = false;
    char ch1, ch2 = ' ';
    int cnt2 = 0;

    // Read In Command Up To Open Bracket
    while (cnt2 < cnt && !part2) {
      // The name scan stops at '(' or at a "//"; the '(' itself is consumed, so the argument loop
      // starts just after it.
      ch1 = currentLine.charAt(cnt2);
      // ch2 holds the previous character, so this matches the second slash of "//"; the first
      // slash has already been appended to commandName.
      if (ch2 == '/' && ch1 == '/') {
        comment = true;
        part2 = true;
      }
      if (ch1 == '(') part2 = true;
      // Every character before the bracket, spaces included, goes into the name, which is trimmed
      // later.
      if (!part2) commandName += ch1;
      cnt2++;
      ch2 = ch1;
    }

    // Decode Tokens
    if (comment && commandName.length() > 0) {
      // Drops that first slash, e.g. "foo //x" leaves "foo ", which later trims to "foo" and,
      // having no arguments, ends as unknown command 50.
      commandName = commandName.substring(0, commandName.length() - 1);
    }
    tokenCount = 0;
    // Clears the first slot, since the array still holds text from earlier lines.
    argumentTokens[tokenCount] = "";
    int errorCode2 = 0;
    if (!comment) {
      boolean closed = false, inQuotes = false, separator = false;
      // Resets the previous character so the '(' cannot pair with a slash or backslash in the
      // checks below.
      ch2 = ' ';

      while (cnt2 < cnt && !closed) {
        ch1 = currentLine.charAt(cnt2);
        // A "//" inside quotes is kept as text; outside quotes it stops collecting, and the loop
        // then reads to the end of the line because closed can no longer be set.
        if (ch2 == '/' && ch1 == '/' && !inQuotes) comment = true;

        if (!comment) {
          if (ch1 == '"') {
            // An unescaped quote toggles quote mode and is kept in the token; for \" inside quotes
            // the backslash already appended is removed and the quote is appended below, so \"
            // becomes a plain quote.
            if (ch2 != '\\') inQuotes = !inQuotes;
            else if (inQuotes) argumentTokens[tokenCount] = argumentTokens[tokenCount].substring(0, argumentTokens[tokenCount].length() - 1);
          }

          if (ch1 == ',' && !inQuotes) separator = true;
          if (ch1 == ')' && !inQuotes) closed = true;

          // A comma or the closing bracket ends the current argument and opens an empty one; a
          // 60th ending sets code 4, but scanning continues to the bracket.
          if (separator || closed) {
            if (tokenCount < 59) {
              tokenCount++;
              argumentTokens[tokenCount] = "";
            } else errorCode2 = 4;
            separator = false;
          } else argumentTokens[tokenCount] += ch1;
        }

        cnt2++;
        ch2 = ch1;
      }
      // As in the name scan, the first slash of "//" was appended before the comment was detected,
      // so it is cut off here; that argument is not counted in tokenCount because no comma or
      // bracket closed it.
      if (comment && argumentTokens[tokenCount].length() > 0) argumentTokens[tokenCount] = argumentTokens[tokenCount].substring(0, argumentTokens[tokenCount].length() - 1);
    }
    // Too many arguments returns 4 before any trailing text is checked.
    if (errorCode2 != 0) return errorCode2;

    // Check For Rogue Text After Closing Bracket
    if (!comment) {
      // After the bracket only spaces and a "//" comment may follow: ") // note" passes, while ")
      // x" or ") /x" sets 5 because a character other than a space or slash came before the second
      // slash.
      errorToken = "";
      int comment2 = 0;
      while (cnt2 < cnt) {
        ch1 = currentLine.charAt(cnt2);
        if (ch1 == ' ') {
        } else if (ch1 == '/') {
          comment2++;
        } else if (comment2 < 2) {
          errorCode2 = 5;
        }

        // Every remaining character, spaces included, is gathered so that code 5 can quote it.
        errorToken += ch1;
        cnt2++;
      }
    }
    if (errorCode2 != 0) return errorCode2;

    // Check Valid Command And Process It
    commandName = commandName.trim();
    // A line with arguments but no command, such as "(1,2)" or "()", is 6; a line of only spaces
    // or only a comment returns 0.
    if (commandName.length() == 0) {
      if (tokenCount == 0) return 0;
      else return 6;
    }
    // Commands match regardless of case; -1 marks that no command matched and becomes 50 at the
    // end, since each branch overwrites it.
    commandName = commandName.toLowerCase();
    errorCode2 = -1;

    // New Button
    if (commandName.equals("add_button")) {
      int error3 = 0;
      // add_button needs an open remote; its arguments are x, y, size, shape, colour effect and
      // icon, and all six positions must exist even when left blank.
      if (!remoteOpen) error3 = 12;
      else {
        int cellCount2 = frameCellCounts[200];
        // At 100 cells the remote is full; clearing buttonCreated makes following attribute and
        // transmit lines fail with 22 instead of editing the last button.
        if (cellCount2 >= 100) {
          buttonCreated = false;
          error3 = 34;
        } else {
          // Fewer than two arguments is 16; a present but blank x or y gives 17 or 18.
          if (tokenCount < 2) error3 = 16;
          else {
            String token5 = argumentTokens[0].trim();
            String token6 = argumentTokens[1].trim();
            if (token5.length() <= 0) error3 = 17;
            else if (token6.length() <= 0) error3 = 18;
            else {
              int x = 0, y = 0;
              try {
                x = Integer.parseInt(token5);
              } catch (NumberFormatException e) {
                errorToken = argumentTokens[0];
                error3 = 9;
              }
              if (error3 == 0) {
                try {
                  y = Integer.parseInt(token6);
                } catch (NumberFormatException e) {
                  errorToken = argumentTokens[1];
                  error3 = 9;
                }
              }
              if (error3 == 0) {
                // width and height hold the button centre here; new_remote uses the same two
                // fields for the remote size, so they keep whichever value was set last.
                width = x;
                height = y;
              }
            }
          }

          if (error3 == 0) {
            if (tokenCount < 3) {
              error3 = 14;
            } else {
              String token7 = argumentTokens[2].trim();
              // A blank size is 20% of the remote width cut toward zero, e.g. width 333 gives 66;
              // a given size must be at least 1 and no larger than the width or the height.
              if (token7.length() <= 0) buttonSize = (int)(frameWidths[200] * 0.2f);
              else {
                int value3 = 0;
                try {
                  value3 = Integer.parseInt(token7);
                } catch (NumberFormatException e) {
                  errorToken = argumentTokens[2];
                  error3 = 9;
                }
                if (error3 == 0) {
                  if (value3 < 1) error3 = 24;
                  else if (value3 > frameWidths[200]) error3 = 25;
                  else if (value3 > frameHeights[200]) error3 = 26;
                  else buttonSize = value3;
                }
              }
            }
          }

          if (error3 == 0) {
            if (tokenCount < 4) {
              error3 = 14;
            } else {
              String token7 = argumentTokens[3].trim();
              // A blank shape is 2; a given shape must lie in 0 to 18, else 27 or 28.
              if (token7.length() <= 0) buttonType = 2;
              else {
                int buttonType2 = 0;
                try {
                  buttonType2 = Integer.parseInt(token7);
                } catch (NumberFormatException e) {
                  errorToken = argumentTokens[3];
                  error3 = 9;
                }
                if (error3 == 0) {
                  if (buttonType2 < 0) error3 = 27;
                  else if (buttonType2 >= 19) error3 = 28;
                  else buttonType = buttonType2;
                }
              }
            }
          }

          if (error3 == 0) {
            if (tokenCount < 5) error3 = 14;
            else {
              String token8 = argumentTokens[4].trim();
              // A blank colour effect is 2; a given value must lie in 0 to 23, else 29 or 30.
              if (token8.length() <= 0) colorEffect = 2;
              else {
                int colorEffect2 = 0;
                try {
                  colorEffect2 = Integer.parseInt(token8);
                } catch (NumberFormatException e) {
                  errorToken = argumentTokens[4];
                  error3 = 9;
                }
                if (error3 == 0) {
                  if (colorEffect2 < 0) error3 = 29;
                  else if (colorEffect2 >= 24) error3 = 30;
                  else colorEffect = colorEffect2;
                }
              }
            }
          }

          if (error3 == 0) {
            if (tokenCount < 6) error3 = 14;
            else {
              String token9 = argumentTokens[5].trim();
              // A blank icon is 0; a given icon must lie in 0 to 32, else 31 or 32.
              if (token9.length() <= 0) icon = 0;
              else {
                int buttonIcon = 0;
                try {
                  buttonIcon = Integer.parseInt(token9);
                } catch (NumberFormatException e) {
                  errorToken = argumentTokens[5];
                  error3 = 9;
                }
                if (error3 == 0) {
                  if (buttonIcon < 0) error3 = 31;
                  else if (buttonIcon >= 33) error3 = 32;
                  else icon = buttonIcon;
                }
              }
            }
          }

          // Only a fully valid line writes the new cell at index cellCount2; a failing line leaves
          // the cell count unchanged.
          if (error3 == 0) {
            // Initialise Default Values
            iconRotation = 0;
            // Geometry comes from this line; the fields below are defaults that transmit and
            // attribute commands overwrite.
            buttonCenterXs[cellCount2][200] = width;
            buttonCenterYs[cellCount2][200] = height;
            buttonSizes[cellCount2][200] = buttonSize;
            buttonShapes[cellCount2][200] = buttonType;
            buttonColorEffects[cellCount2][200] = colorEffect;
            buttonIcons[cellCount2][200] = icon;
            buttonIconRotations[cellCount2][200] = 0;

            // Defaults are a white icon, no text, transmit type 0, frequency 38000, one repeat,
            // 8-bit fields with little endian, and enabled start, zero and trail timings.
            buttonIconRed[cellCount2][200] = 255;
            buttonIconGreen[cellCount2][200] = 255;
            buttonIconBlue[cellCount2][200] = 255;
            buttonHasText[cellCount2][200] = false;

            buttonTransmitTypes[cellCount2][200] = 0;
            buttonTransmitTypes[cellCount2][200] = 0;
            buttonFrequencies[cellCount2][200] = 38000;
            buttonHighFirst[cellCount2][200] = false;
            buttonRepeats[cellCount2][200] = 1;
            buttonOrders[cellCount2][200] = 3;
            buttonFields[cellCount2][200] = 0;
            buttonSircModes[cellCount2][200] = 0;
            buttonAddressBits[cellCount2][200] = 8;
            buttonCommandBits[cellCount2][200] = 8;
            buttonExtraBits[cellCount2][200] = 8;

            buttonCommandValues[cellCount2][200] = 0L;
            buttonAddressValues[cellCount2][200] = 0L;
            buttonExtraValues[cellCount2][200] = 0L;
            buttonLittleEndian[cellCount2][200] = true;

            buttonRepeatIntervals[cellCount2][200] = 0;
            buttonStartHigh[cellCount2][200] = 5000;
            buttonStartLow[cellCount2][200] = 1000;
            buttonStartEnabled[cellCount2][200] = true;
            buttonZeroHigh[cellCount2][200] = 500;
            buttonZeroLow[cellCount2][200] = 500;
            buttonZeroEnabled[cellCount2][200] = true;

            buttonTrailHigh[cellCount2][200] = 1000;
            buttonTrailLow[cellCount2][200] = 500;
            buttonTrailEnabled[cellCount2][200] = true;
            buttonOneHigh[cellCount2][200] = 0;
            buttonOneLow[cellCount2][200] = 0;
            buttonOneEnabled[cellCount2][200] = true;

            buttonRawPatterns[cellCount2][200] = "";

            // Place Button
            buttonCreated = true;
            // Raising the count makes this cell the newest one, at count minus 1, which the
            // button-editing commands address.
            cellCount2++;
            frameCellCounts[200] = cellCount2;
          }
        }
      }

      errorCode2 = error3;
    }

    // Button Text
    if (commandName.equals("button_text")) {
      // Edits the newest cell; arguments are text, size, x offset, y offset, rotation, then red,
      // green and blue at positions 5 to 7.
      int error4;
      if (!remoteOpen) error4 = 12;
      else if (!buttonCreated) error4 = 22;
      else {
        // The newest cell is the one just below the count, valid because buttonCreated guarantees
        // at least one cell.
        int cellCount3 = frameCellCounts[200] - 1;
        // The label reuses the name reader, so surrounding quotes are removed the same way as for
        // a remote name.
        error4 = parseRemoteName();

        if (error4 == 0) {
          if (tokenCount < 2) error4 = 14;
          else {
            String token10 = argumentTokens[1].trim();
            // A blank size stores 0, which later selects a size derived from the button.
            if (token10.length() <= 0) buttonSize = 0;
            else {
              int size = 0;
              try {
                size = Integer.parseInt(token10);
              } catch (NumberFormatException e) {
                errorToken = argumentTokens[1];
                error4 = 9;
              }

              if (error4 == 0) {
                if (size < 1) error4 = 35;
                else if (size > frameWidths[200]) error4 = 36;
                else if (size > frameHeights[200]) error4 = 37;
                else buttonSize = size;
              }
            }
          }
        }

        if (error4 == 0) {
          if (tokenCount < 3) error4 = 14;
          else {
            String token10 = argumentTokens[2].trim();
            if (token10.length() <= 0) textOffsetX = 0;
            else {
              int offset = 0;
              try {
                offset = Integer.parseInt(token10);
              } catch (NumberFormatException e) {
                errorToken = argumentTokens[2];
                error4 = 9;
              }
              if (error4 == 0) {
                // Each offset is checked by magnitude against both remote sides, e.g. -500 on a
                // remote 400 wide gives 38.
                if (Math.abs(offset) > frameWidths[200]) error4 = 38;
                else if (Math.abs(offset) > frameHeights[200]) error4 = 39;
                else textOffsetX = offset;
              }
            }
          }
        }

        if (error4 == 0) {
          if (tokenCount < 4) error4 = 14;
          else {
            String token10 = argumentTokens[3].trim();
            if (token10.length() <= 0) textOffsetY = 0;
            else {
              int offset = 0;
              try {
                offset = Integer.parseInt(token10);
              } catch (NumberFormatException e) {
                errorToken = argumentTokens[3];
                error4 = 9;
              }
              if (error4 == 0) {
                if (Math.abs(offset) > frameWidths[200]) error4 = 38;
                else if (Math.abs(offset) > frameHeights[200]) error4 = 39;
                else textOffsetY = offset;
              }
            }
          }
        }

        if (error4 == 0) {
          if (tokenCount < 5) error4 = 14;
          else {
            String token10 = argumentTokens[4].trim();
            if (token10.length() <= 0) textRotation = 0;
            else {
              int rotation = 0;
              try {
                rotation = Integer.parseInt(token10);
              } catch (NumberFormatException e) {
                errorToken = argumentTokens[4];
                error4 = 9;
              }
              if (error4 == 0) {
                // Rotation must lie in -1000 to 1000; below gives 43, above 44.
                if (rotation < -1000) error4 = 43;
                else if (rotation > 1000) error4 = 44;
                else textRotation = rotation;
              }
            }
          }
        }

        if (error4 == 0) {
          // Colour is read last; the text fields are written only when all eight arguments pass.
          error4 = parseColor(5);

          if (error4 == 0) {
            buttonHasText[cellCount3][200] = true;
            // Text over 150 characters is shortened and still stored, yet the line returns 49 so
            // the cut is reported.
            if (remoteName.length() > 150) {
              remoteName = remoteName.substring(0, 150);
              error4 = 49;
            }
            buttonLabels[cellCount3][200] = remoteName;
            // A size of 0 becomes 20% of the button size rounded up, e.g. a button of 47 gives
            // ceil(9.4) = 10.
            if (buttonSize <= 0) buttonTextSizes[cellCount3][200] = (int)Math.ceil(buttonSizes[cellCount3][200] * 0.2f);
            else buttonTextSizes[cellCount3][200] = buttonSize;
            buttonTextRotations[cellCount3][200] = textRotation;
            buttonTextRed[cellCount3][200] = red;
            buttonTextGreen[cellCount3][200] = green;
            buttonTextBlue[cellCount3][200] = blue;
            buttonTextOffsetX[cellCount3][200] = textOffsetX;
            buttonTextOffsetY[cellCount3][200] = textOffsetY;
          }
        }
      }

      errorCode2 = error4;
    }

    // New Remote
    if (commandName.equals("new_remote")) {
      // new_remote arguments are name, width, height and background; -1 marks that no step has run
      // yet.
      int error2 = -1;
      // An open remote is first saved from slot 200 into slot currentRemote; storeRemote raises
      // remoteCount, so the limit checks below already include it.
      if (remoteOpen) {
        // Store The Previous Remote First
        storeRemote(currentRemote);
        // At 200 remotes the result is 200; at index 199 currentRemote is not advanced and the
        // result is 201; either way slot 200 is not reset.
        if (remoteCount >= 200) error2 = 200;
        else if (currentRemote >= 199) error2 = 201;
        else currentRemote++;
      }

      // Slot 200 is reset before the arguments are checked, so a failing line leaves an empty
      // staging remote and remoteOpen as it was.
      if (error2 == -1) {
        frameNames[200] = "";
        frameWidths[200] = width;
        frameHeights[200] = height;
        frameCellCounts[200] = 0;
        remoteTitleColors[200] = 0xFFFFFF;
        backgroundModes[200] = 0;
        backgroundValues[200] = 0;
        backgroundImageNames[200] = "";

        if (remoteCount < 200) {
          error2 = parseRemoteName();

          // Remote Size
          if (error2 == 0) {
            // Fewer than three arguments is 10; each side must lie between 40 and 100000, giving
            // 10, 11, 45 or 46 otherwise.
            if (tokenCount >= 3) {
              String token3 = argumentTokens[1].trim();
              String token4 = argumentTokens[2].trim();

              if (token3.length() <= 0) error2 = 7;
              else if (token4.length() <= 0) error2 = 8;
              else {
                int w = 0, h = 0;
                try {
                  w = Integer.parseInt(token3);
                } catch (NumberFormatException e) {
                  errorToken = argumentTokens[1];
                  error2 = 9;
                }
                if (error2 == 0) {
                  try {
                    h = Integer.parseInt(token4);
                  } catch (NumberFormatException e) {
                    errorToken = argumentTokens[2];
                    error2 = 9;
                  }
                }

                if (error2 == 0) {
                  if (w < 40) error2 = 10;
                  else if (h < 40) error2 = 11;
                  else if (w > 100000) error2 = 45;
                  else if (h > 100000) error2 = 46;
                  else {
                    width = w;
                    height = h;
                  }
                }
              }
            } else error2 = 10;
          }

          // Background
          if (error2 == 0) {
            // Background defaults to colour mode 0 with value 0 and no image; an empty background
            // argument keeps these.
            colorMode = 0;
            colorValue = 0;
            imageName = "";
            if (tokenCount < 4) error2 = 14;
            else {
              String token3 = argumentTokens[3].trim();
              boolean singleQuotes = false;
              if (token3.length() > 0) {
                // Surrounding quotes are removed and remembered, so a quoted number is taken as an
                // image name, not a default index.
                if ((token3.length() > 1) && (token3.charAt(0) == '"') && (token3.charAt(token3.length() - 1) == '"')) {
                  singleQuotes = true;
                  token3 = token3.substring(1, token3.length() - 1);
                }
                if (token3.length() > 0) {
                  // A '#' colour is packed as 0xRRGGBB; only 6 or 3 digits are accepted (else 19),
                  // and lower-casing before hexDigit lets either letter case through.
                  if (token3.charAt(0) == '#') {
                    String part3 = token3.substring(1, token3.length());
                    colorMode = 0;
                    int length = part3.length();
                    part3 = part3.toLowerCase();
                    if (length == 6) {
                      int value = 0;
                      for (int n = 0; n < 6 && error2 == 0; n++) {
                        int digit = hexDigit(part3.charAt(n));
                        if (digit >= 0) value = value * 16 + digit;
                        else error2 = 20;
                      }
                      if (error2 == 0) {
                        colorValue = value;
                        colorMode = 0;
                      }
                    } else if (length == 3) {
                      int value = 0;
                      for (int n = 0; n < 3 && error2 == 0; n++) {
                        int digit = hexDigit(part3.charAt(n));
                        // The short form doubles each digit: digit*17 gives, for "#abc", 170, then
                        // 170*256+187, then that times 256 plus 204, which is 0xAABBCC.
                        if (digit >= 0) value = value * 256 + digit * 17;
                        else error2 = 20;
                      }
                      if (error2 == 0) {
                        colorValue = value;
                        colorMode = 0;
                      }
                    } else error2 = 19;
                  } else {
                    boolean done = false;
                    // An unquoted token of up to four characters that parses as an int is a
                    // default background: the thousands part picks default 0 to 2 (else 15), the
                    // rest is an offset reset to 0 above 18, e.g. "2005" gives 5*256+2 = 1282.
                    if (!singleQuotes && (token3.length() <= 4)) {
                      boolean ok2 = false;
                      int num = 0;
                      try {
                        num = Integer.parseInt(token3);
                        ok2 = true;
                      } catch (NumberFormatException e) {
                        // Not a default background index, treated as an image name
                      }
                      if (ok2) {
                        int offset = num % 1000, default2 = (num - offset) / 1000;
                        if ((default2 < 0) || (default2 >= 3)) error2 = 15;
                        else {
                          if (offset > 18) offset = 0;
                          colorMode = 1;
                          colorValue = offset * 256 + default2;
                        }
                        done = true;
                      }
                    }

                    if (!done) {
                      // Anything else names an image: a name containing '/' is used as given (mode
                      // 3); a bare name stays bare (mode 2) when exportPath is empty, or gets
                      // exportPath prepended (mode 3).
                      if (token3.contains("/")) {
                        colorMode = 3;
                        imageName = token3;
                      } else if (exportPath.length() <= 0) {
                        colorMode = 2;
                        imageName = token3;
                      } else {
                        colorMode = 3;
                        imageName = exportPath + token3;
                      }
                    }
                  }
                }
              }
            }
          }

          if (error2 == 0) {
            // As with button text, a long name is shortened, stored and reported with 48.
            if (remoteName.length() > 150) {
              remoteName = remoteName.substring(0, 150);
              error2 = 48;
            }

            frameNames[200] = remoteName;
            frameWidths[200] = width;
            frameHeights[200] = height;
            backgroundModes[200] = colorMode;
            backgroundValues[200] = colorValue;
            backgroundImageNames[200] = imageName;
            // With remoteOpen set and buttonCreated cleared, add_button can run, and attribute
            // lines are refused until the first button exists.
            remoteOpen = true;
            buttonCreated = false;
          }
        } else error2 = 200;
      }
      errorCode2 = error2;
    }

    // Icon Color
    if (commandName.equals("icon_color")) {
      // Both spellings of icon colour and of title colour run the same helper.
      errorCode2 = applyIconColor();
    }

    // Icon Color
    if (commandName.equals("icon_colour")) {
      errorCode2 = applyIconColor();
    }

    // Title Color
    if (commandName.equals("title_color")) {
      errorCode2 = applyTitleColor();
    }

    // Title Color
    if (commandName.equals("title_colour")) {
      errorCode2 = applyTitleColor();
    }

    // Icon Rotation
    if (commandName.equals("icon_rotate")) {
      // Sets the newest cell's icon rotation from argument 0; blank is 33 and values outside -1000
      // to 1000 give 47, leaving the stored rotation unchanged.
      if (!remoteOpen) errorCode2 = 12;
      else if (!buttonCreated) errorCode2 = 22;
      else {
        int cellCount3 = frameCellCounts[200] - 1;

        if (tokenCount < 1) errorCode2 = 14;
        else {
          String token14 = argumentTokens[0].trim();
          if (token14.length() <= 0) errorCode2 = 33;
          else {
            int rotation = 0;
            errorCode2 = 0;
            try {
              rotation = Integer.parseInt(token14);
            } catch (NumberFormatException e) {
              errorToken = argumentTokens[0];
              errorCode2 = 9;
            }
            if (errorCode2 == 0) {
              if ((rotation < -1000) || (rotation > 1000)) errorCode2 = 47;
              else iconRotation = rotation;
            }
          }
        }

        if (errorCode2 == 0) {
          buttonIconRotations[cellCount3][200] = iconRotation;
        }
      }
    }

    // Custom Transmit
    if (commandName.equals("transmit_custom")) {
      // Argument layout: 0 frequency, 1 command, 2 address, 3 and 4 command and address bits, 5
      // endian, 6 order, 7 repeats, 8 repeat interval, then start, one, zero and trail as enabled,
      // high, low triples from 9, 12, 15 and 18, so 21 positions are needed.
      if (!remoteOpen) errorCode2 = 12;
      else if (!buttonCreated) errorCode2 = 22;
      else {
        int cellCount5 = frameCellCounts[200] - 1;
        int error6 = parseFrequency();

        // Command and address are read before the bit counts, but decimal text is converted by
        // parseValue only after them, since a 32-bit count changes how it is parsed; hex tokens
        // are converted at once.
        if (error6 == 0) error6 = parseAddress(1, 0);
        if (error6 == 0) error6 = parseAddress(2, 1);
        if (error6 == 0) error6 = parseBitCount(3, 0, false);
        if (error6 == 0) error6 = parseBitCount(4, 1, false);
        if (error6 == 0 && hasCommand) error6 = parseValue(0);
        if (error6 == 0 && hasAddress) error6 = parseValue(1);

        if (error6 == 0) {
          // Builds a mask of every bit at or above commandBits; any value bit there means the
          // value does not fit. For example, 8 bits and 0x1FF give the mask ...FFFF00, the AND
          // gives 0x100, and the result is 113. A 32-bit field is not checked here.
          if ((commandBits < 32) && (((commandBits > 0 ? -1L << commandBits : 0L) & commandValue) != 0)) error6 = 113;
        }
        if (error6 == 0) {
          // Same test for the address, e.g. 5 bits and value 32: the mask clears bits 0 to 4, 32
          // survives, and the result is 114.
          if ((addressBits < 32) && (((addressBits > 0 ? -1L << addressBits : 0L) & addressValue) != 0)) error6 = 114;
        }

        if (error6 == 0) {
          // '0' or "little" means little endian, '1' or "big" big endian; the words may be quoted
          // and in any case, blank is 125 and anything else 126.
          if (tokenCount < 6) error6 = 14;
          else {
            String token15 = argumentTokens[5].trim();
            if (token15.length() <= 0) error6 = 125;
            else {
              if (token15.length() == 1) {
                if (token15.charAt(0) == '0') {
                  littleEndian = true;
                  error6 = 0;
                } else if (token15.charAt(0) == '1') {
                  littleEndian = false;
                  error6 = 0;
                } else error6 = 126;
              } else {
                token15 = token15.toLowerCase();
                int token15len = token15.length();
                if (token15.charAt(0) == '"' && token15.charAt(token15len - 1) == '"') token15 = token15.substring(1, token15len - 1);
                if (token15.equals("big")) {
                  littleEndian = false;
                  error6 = 0;
                } else if (token15.equals("little")) {
                  littleEndian = true;
                  error6 = 0;
                } else error6 = 126;
              }
            }
          }
        }

        if (error6 == 0) {
          // Starts at 14 so fewer than seven arguments fails; a blank order is 127 and a given one
          // must be 0 to 10, else 128.
          int orderError = 14;
          if (tokenCount >= 7) {
            String token15 = argumentTokens[6].trim();
            if (token15.length() <= 0) orderError = 127;
            else {
              int order2 = 0;
              orderError = 0;
              try {
                order2 = Integer.parseInt(token15);
              } catch (NumberFormatException e) {
                errorToken = argumentTokens[6];
                orderError = 9;
              }

              if (orderError == 0) {
                if ((order2 < 0) || (order2 > 10)) orderError = 128;
                else order = order2;
              }
            }
          }
          error6 = orderError;
        }

        // Each step runs only if all earlier ones passed, so the first failing argument decides
        // the code.
        if (error6 == 0) error6 = parseRepeats(7);
        if (error6 == 0) error6 = parseRepeatInterval(8);
        if (error6 == 0) error6 = parseTiming(9, 3); // Start
        if (error6 == 0) error6 = parseTiming(12, 2); // One
        if (error6 == 0) error6 = parseTiming(15, 0); // Zero
        if (error6 == 0) error6 = parseTiming(18, 1); // Trail

        // Values reach the cell only when the whole line is valid; type 1 marks a custom signal.
        if (error6 == 0) {
          buttonFrequencies[cellCount5][200] = frequency;
          buttonCommandValues[cellCount5][200] = commandValue;
          buttonAddressValues[cellCount5][200] = addressValue;
          buttonCommandBits[cellCount5][200] = commandBits;
          buttonAddressBits[cellCount5][200] = addressBits;
          buttonLittleEndian[cellCount5][200] = littleEndian;
          buttonOrders[cellCount5][200] = order;
          buttonRepeats[cellCount5][200] = repeats;
          buttonRepeatIntervals[cellCount5][200] = repeatInterval;
          buttonStartEnabled[cellCount5][200] = startEnabled;
          buttonStartHigh[cellCount5][200] = startHigh;
          buttonStartLow[cellCount5][200] = startLow;
          buttonOneEnabled[cellCount5][200] = oneEnabled;
          buttonOneHigh[cellCount5][200] = oneHigh;
          buttonOneLow[cellCount5][200] = oneLow;
          buttonZeroEnabled[cellCount5][200] = zeroEnabled;
          buttonZeroHigh[cellCount5][200] = zeroHigh;
          buttonZeroLow[cellCount5][200] = zeroLow;
          buttonTrailEnabled[cellCount5][200] = trailEnabled;
          buttonTrailHigh[cellCount5][200] = trailHigh;
          buttonTrailLow[cellCount5][200] = trailLow;
          buttonTransmitTypes[cellCount5][200] = 1;
        }
        errorCode2 = error6;
      }
    }

    // NEC Transmit
    if (commandName.equals("transmit_nec")) {
      errorCode2 = transmitNec();
    }

    // JVC Transmit
    if (commandName.equals("transmit_jvc")) {
      errorCode2 = transmitJvc();
    }

    // SIRC Transmit
    if (commandName.equals("transmit_sirc")) {
      errorCode2 = transmitSirc();
    }

    // RC5 Transmit
    if (commandName.equals("transmit_rc5")) {
      errorCode2 = transmitRc5();
    }

    // RC6 Transmit
    if (commandName.equals("transmit_rc6")) {
      errorCode2 = transmitRc6();
    }

    // Custom Signal From Raw Array
    if (commandName.equals("transmit_raw")) {
      errorCode2 = transmitRaw();
    }

    // Unknown Command
    return (errorCode2 == -1) ? 50 : errorCode2;
  }

  // Value of a lower case hex digit, -1 if not a hex digit
  public static int hexDigit(char c) {
    // Offsets from the character codes: '0' is 48 and 'a' is 97, so 'a' maps to 10; upper-case
    // letters give -1, so callers lower-case first.
    if (c >= '0' && c <= '9') return c - 48;
    if (c >= 'a' && c <= 'f') return c - 87;
    return -1;
  }

  /**
   * Reads argument 0 as the carrier frequency: a missing position is 14, blank 100, a non-integer
   * 9 with errorToken set, zero or below 101; frequency changes only on success.
   */
  public static int parseFrequency() {
    if (tokenCount < 1) return 14;

    int freq;
    String val = argumentTokens[0].trim();
    if (val.length() <= 0) return 100;

    try {
      freq = Integer.parseInt(val);
    } catch (NumberFormatException e) {
      errorToken = argumentTokens[0];
      return 9;
    }
    if (freq <= 0) return 101;
    frequency = freq;

    return 0;
  }

  /**
   * Reads a command (arg 0), address (1) or extra (2) from argument index. A "0x" token is
   * converted at once by parseHexValue, which clears the matching has flag; other text is kept
   * lower-cased with the flag set, for parseValue to convert once the bit count is known. A blank
   * command or address gives 102 or 103; a blank extra sets extraValue to 0.
   */
  public static int parseAddress(int index, int arg) {
    if (tokenCount < index+1) return 14;
    int ea = 0;

    // Command (arg=0)
    String token2 = argumentTokens[index].trim();
    if (token2.length() <= 0 && arg == 0) return 102;

    // Address (arg=1)
    if (token2.length() <= 0 && arg == 1) return 103;

    // Extra (arg=2), used by extended SIRC
    if (token2.length() <= 0 && arg == 2) {
      extraValue = 0;
      return 0;
    }

    // Hex?
    token2 = token2.toLowerCase();
    // Only the "0x" prefix is recognised; "0x" alone converts an empty string, which yields 0.
    if ((token2.length() >= 2) && (token2.charAt(0) == '0' && token2.charAt(1) == 'x')) {
      if (token2.length() > 2) ea = parseHexValue(token2.substring(2, token2.length()), arg);
      else ea = parseHexValue("", arg);
      return ea;
    }

    // Decimal Value Is Parsed Later
    if (arg == 0) {
      hasCommand = true;
      commandText = token2;
    } else if (arg == 1) {
      hasAddress = true;
      addressText = token2;
    } else if (arg == 2) {
      hasExtra = true;
      extraText = token2;
    }
    return 0;
  }

  /**
   * Reads argument 3 as a flag: '0' or '1', or true and false in any case with optional quotes;
   * blank is 132 and other text 135 with errorToken set.
   */
  public static int parseHighFirst() {
    if (tokenCount < 4) return 14;
    String term = argumentTokens[3].trim();

    if (term.length() <= 0) return 132;
    if (term.length() == 1) {
      if (term.charAt(0) == '0') highFirst = false;
      else if (term.charAt(0) == '1') highFirst = true;
      else {
        errorToken = argumentTokens[3];
        return 135;
      }
    } else {
      term = term.toLowerCase();
      int termlen = term.length();
      if ((term.charAt(0) == '"') && (term.charAt(termlen - 1) == '"')) term = term.substring(1, termlen - 1);
      if (term.equals("true")) highFirst = true;
      else if (term.equals("false")) highFirst = false;
      else {
        errorToken = argumentTokens[3];
        return 135;
      }
    }
    return 0;
  }

  /**
   * Reads a bit count for field 0 command, 1 address or 2 extra from argument index, allowing 0 to
   * 32. Blank is 104 or 105 for command or address unless div8 is true, which gives 8; a blank
   * extra gives 0. Negative counts give 106 to 108 and counts over 32 give 109 to 111, by field.
   */
  public static int parseBitCount(int index, int field, boolean div8) {
    if (tokenCount < index+1) return 14;
    int bits = 8;
    String token2 = argumentTokens[index].trim();
    if (token2.length() <= 0) {
      if (field == 0) {
        if (div8) {
          commandBits = 8;
          return 0;
        }
        return 104;
      } else if (field == 1) {
        if (div8) {
          addressBits = 8;
          return 0;
        }
        return 105;
      } else if (field == 2) {
        extraBits = 0;
        return 0;
      }
    }

    try {
      bits = Integer.parseInt(token2);
    } catch (NumberFormatException e) {
      errorToken = argumentTokens[index];
      return 9;
    }

    if (bits < 0) {
      if (field == 0) return 106;
      else if (field == 1) return 107;
      else if (field == 2) return 108;
    }

    if (bits > 32) {
      if (field == 0) return 109;
      else if (field == 1) return 110;
      else if (field == 2) return 111;
    }

    if (field == 0) commandBits = bits;
    else if (field == 1) addressBits = bits;
    else if (field == 2) extraBits = bits;
    return 0;
  }

  /**
   * Converts the decimal text saved by parseAddress for field 0, 1 or 2 using that field's current
   * bit count, so the count must be parsed first. Below 32 bits the text goes through Long.valueOf
   * and must not be negative. At 32 bits, text of ten or more characters is rebuilt from its
   * digits with spaces dropped and range-checked as text.
   */
  public static int parseValue(int field) {
    String digits = "";
    String str2;
    int bits;
    long val;

    if (field == 0) {
      str2 = commandText;
      bits = commandBits;
    } else if (field == 1) {
      str2 = addressText;
      bits = addressBits;
    } else if (field == 2) {
      str2 = extraText;
      bits = extraBits;
    } else {
      str2 = "";
      bits = 0;
    }
    int ok2;

    // 32 bit values above the signed range are stored with the sign bit set
    if (bits == 32) {
      // Ten or more characters may exceed the long-safe int range, so digits are checked one by
      // one; any character other than a digit or a space returns 115.
      if (str2.length() > 9) {
        for (int a3 = str2.length()-1; a3 >= 0; a3--) {
          char ch4 = str2.charAt(a3);
          if (ch4 == '0') digits = "0" + digits;
          else if (ch4 == '1') digits = "1" + digits;
          else if (ch4 == '2') digits = "2" + digits;
          else if (ch4 == '3') digits = "3" + digits;
          else if (ch4 == '4') digits = "4" + digits;
          else if (ch4 == '5') digits = "5" + digits;
          else if (ch4 == '6') digits = "6" + digits;
          else if (ch4 == '7') digits = "7" + digits;
          else if (ch4 == '8') digits = "8" + digits;
          else if (ch4 == '9') digits = "9" + digits;
          else if (ch4 != ' ') return 115;
        }

        // 4294967296 is 2^32, so values from there up do not fit 32 bits and give 116 to 118 by
        // field.
        if (isNumberAtLeast(digits, "4294967296")) {
          if (field == 0) return 116;
          else if (field == 1) return 117;
          else if (field == 2) return 118;
        }

        // From 2^31 up, the text goes through RemoteCodec.subtractSignBit and is parsed, then ORed
        // with 0xFFFFFFFF80000000, which sets bit 31 and every bit above; the stored value is
        // negative, and the transmit fit checks skip 32-bit fields.
        if (isNumberAtLeast(digits, "2147483648")) {
          String lowPart = RemoteCodec.subtractSignBit(digits);
          if (lowPart.length() <= 0) lowPart = "0";
          try {
            val = Long.valueOf(lowPart);
          } catch (NumberFormatException e) {
            if (field == 0) return 119;
            else if (field == 1) return 120;
            else if (field == 2) return 121;
            val = 0;
          }
          val = val | 0xFFFFFFFF80000000L;
          ok2 = 0;
        } else {
          ok2 = 1;
          val = 0;
        }
      } else {
        ok2 = 1;
        val = 0;
      }
    } else {
      val = 0;
      ok2 = 0;
    }

    // ok2 of 1 sends 32-bit text below 2^31, or of nine characters or fewer, to the plain parse;
    // ok2 of 0 at 32 bits means val was set above.
    if (bits < 32 || ok2 != 0) {
      try {
        // Text such as "12a" fails here with 119, 120 or 121 by field; a leading minus parses but
        // then gives 122 to 124.
        val = Long.valueOf(str2);
      } catch (NumberFormatException e) {
        if (field == 0) return 119;
        else if (field == 1) return 120;
        else if (field == 2) return 121;
      }

      if (val < 0) {
        if (field == 0) return 122;
        else if (field == 1) return 123;
        else if (field == 2) return 124;
      }
    }

    if (field == 0) commandValue = val;
    else if (field == 1) addressValue = val;
    else if (field == 2) extraValue = val;
    return 0;
  }

  /**
   * Converts the hex digits after "0x" for arg 0 command, 1 address, 2 extra or 3 RC6 field,
   * clearing the matching has flag so parseValue is skipped. Digits are read from the right, each
   * shifted 4 bits further, and spaces are skipped; after eight digits the loop stops, so digits
   * further left are not read. Any other character among those read returns 112 before anything is
   * stored. Example: "1f" gives 15 plus 1<<4, which is 31.
   */
  public static int parseHexValue(String instr5, int arg) {
    long val = 0;

    if (instr5.length() > 0) {
      long total = 0;
      int pos4 = 0;
      for (int a2 = instr5.length()-1; a2 >= 0 && pos4 < 32; a2--) {
        char ch4 = instr5.charAt(a2);
        if (ch4 != ' ') {
          long multiplier;
          if (ch4 == '0') multiplier = 0;
          else if (ch4 == '1') multiplier = 1L << pos4;
          else if (ch4 == '2') multiplier = 2L << pos4;
          else if (ch4 == '3') multiplier = 3L << pos4;
          else if (ch4 == '4') multiplier = 4L << pos4;
          else if (ch4 == '5') multiplier = 5L << pos4;
          else if (ch4 == '6') multiplier = 6L << pos4;
          else if (ch4 == '7') multiplier = 7L << pos4;
          else if (ch4 == '8') multiplier = 8L << pos4;
          else if (ch4 == '9') multiplier = 9L << pos4;
          else if (ch4 == 'A' || ch4 == 'a') multiplier = 0xAL << pos4;
          else if (ch4 == 'B' || ch4 == 'b') multiplier = 0xBL << pos4;
          else if (ch4 == 'C' || ch4 == 'c') multiplier = 0xCL << pos4;
          else if (ch4 == 'D' || ch4 == 'd') multiplier = 0xDL << pos4;
          else if (ch4 == 'E' || ch4 == 'e') multiplier = 0xEL << pos4;
          else if (ch4 == 'F' || ch4 == 'f') multiplier = 0xFL << pos4;
          else return 112;

          // The shifts are done on long values, so "ffffffff" gives 4294967295 as a positive long.
          total += multiplier;
          pos4 += 4;
        }
      }
      val = total;
    }

    if (arg == 0) {
      hasCommand = false;
      commandValue = val;
    } else if (arg == 1) {
      hasAddress = false;
      addressValue = val;
    } else if (arg == 2) {
      hasExtra = false;
      extraValue = val;
    } else if (arg == 3) fieldValue = val;

    return 0;
  }

  /**
   * Reads a repeat count from argument index: blank gives 1, 0 is raised to 1, and values outside
   * 0 to 10 give 129, so on success repeats is 1 to 10.
   */
  public static int parseRepeats(int index) {
    if (tokenCount < index+1) return 14;
    String token2 = argumentTokens[index].trim();
    int repts = 0;
    if (token2.length() <= 0) {
      repeats = 1;
      return 0;
    }

    try {
      repts = Integer.parseInt(token2);
    } catch (NumberFormatException e) {
      errorToken = argumentTokens[index];
      return 9;
    }

    if ((repts < 0) || (repts > 10)) return 129;
    repeats = repts;
    if (repeats == 0) repeats = 1;

    return 0;
  }

  /**
   * Reads red, green and blue from arguments index to index+2; fewer than three positions or any
   * blank one is 21, a non-integer 9, and a component outside 0 to 255 gives 40, 41 or 42. The
   * shared colour fields change only when all three pass.
   */
  public static int parseColor(int index) {
    if (tokenCount < index + 3) return 21;
    int r2, g2, b2;
    String arg2 = argumentTokens[index].trim();
    String arg3 = argumentTokens[index+1].trim();
    String arg4 = argumentTokens[index+2].trim();
    int errorCount0 = 0;

    if (arg2.length() <= 0) errorCount0++;
    if (arg3.length() <= 0) errorCount0++;
    if (arg4.length() <= 0) errorCount0++;
    if (errorCount0 > 0) return 21;

    try {
      r2 = Integer.parseInt(arg2);
    } catch (NumberFormatException e) {
      errorToken = argumentTokens[index];
      return 9;
    }
    try {
      g2 = Integer.parseInt(arg3);
    } catch (NumberFormatException e) {
      errorToken = argumentTokens[index+1];
      return 9;
    }
    try {
      b2 = Integer.parseInt(arg4);
    } catch (NumberFormatException e) {
      errorToken = argumentTokens[index+2];
      return 9;
    }

    if (r2 < 0 || r2 > 255) return 40;
    if (g2 < 0 || g2 > 255) return 41;
    if (b2 < 0 || b2 > 255) return 42;
    red = r2;
    green = g2;
    blue = b2;
    return 0;
  }

  /**
   * Reads a repeat method flag: blank, '0' or false gives 0, and '1' or true gives 256. It is
   * added to the count when stored, so it sits in bit 8 above the 1 to 10 range, e.g. true with 3
   * repeats stores 259. Any other single character is 136 and other words 135.
   */
  public static int parseRepeatMethod(int index) {
    if (tokenCount < index+1) return 14;
    String repts = argumentTokens[index].trim();
    if (repts.length() <= 0) {
      repeatMethod = 0;
      return 0;
    }

    if (repts.length() == 1) {
      if (repts.charAt(0) == '0') repeatMethod = 0;
      else if (repts.charAt(0) == '1') repeatMethod = 256;
      else {
        errorToken = argumentTokens[index];
        return 136;
      }
    } else {
      repts = repts.toLowerCase();
      int termlen = repts.length();
      if ((repts.charAt(0) == '"') && (repts.charAt(termlen - 1) == '"')) repts = repts.substring(1, termlen - 1);
      if (repts.equals("true")) repeatMethod = 256;
      else if (repts.equals("false")) repeatMethod = 0;
      else {
        errorToken = argumentTokens[index];
        return 135;
      }
    }
    return 0;
  }

  /**
   * Blank gives 0, a negative interval 134; there is no upper limit.
   */
  public static int parseRepeatInterval(int index) {
    if (tokenCount < index+1) return 14;
    String interval2 = argumentTokens[index].trim();
    if (interval2.length() <= 0) {
      repeatInterval = 0;
      return 0;
    }
    int interval;
    try {
      interval = Integer.parseInt(interval2);
    } catch (NumberFormatException e) {
      errorToken = argumentTokens[index];
      return 9;
    }
    if (interval < 0) return 134;
    repeatInterval = interval;

    return 0;
  }

  /**
   * Reads an enabled flag, high time and low time from arguments index to index+2 into the set
   * chosen by arg (0 zero, 1 trail, 2 one, 3 start). The flag accepts 0, 1, true or false, the
   * words optionally quoted and compared without lower-casing; blank is 132 and other text 133.
   * Each part is stored as soon as it passes, so a later failure can leave earlier parts changed;
   * transmit_custom writes to the button only when the whole line passed.
   */
  public static int parseTiming(int index, int arg) {
    if (tokenCount < index + 3) return 14;
    int high = 0, low = 0;
    String pfield = "", pfield2 = "", pfield3 = "";

    pfield = argumentTokens[index].trim();
    pfield2 = argumentTokens[index+1].trim();
    pfield3 = argumentTokens[index+2].trim();

    // Enabled
    if (pfield.length() <= 0) return 132;
    if (pfield.length() == 1) {
      if (pfield.charAt(0) == '0') {
        if (arg == 0) zeroEnabled = false;
        else if (arg == 1) trailEnabled = false;
        else if (arg == 2) oneEnabled = false;
        else if (arg == 3) startEnabled = false;
      } else if (pfield.charAt(0) == '1') {
        if (arg == 0) zeroEnabled = true;
        else if (arg == 1) trailEnabled = true;
        else if (arg == 2) oneEnabled = true;
        else if (arg == 3) startEnabled = true;
      } else {
        errorToken = argumentTokens[index];
        return 133;
      }
    } else {
      int termlen = pfield.length();
      if ((pfield.charAt(0) == '"') && (pfield.charAt(termlen - 1) == '"')) pfield = pfield.substring(1, termlen - 1);
      if (pfield.equals("true")) {
        if (arg == 0) zeroEnabled = true;
        else if (arg == 1) trailEnabled = true;
        else if (arg == 2) oneEnabled = true;
        else if (arg == 3) startEnabled = true;
      } else if (pfield.equals("false")) {
        if (arg == 0) zeroEnabled = false;
        else if (arg == 1) trailEnabled = false;
        else if (arg == 2) oneEnabled = false;
        else if (arg == 3) startEnabled = false;
      } else {
        errorToken = argumentTokens[index];
        return 133;
      }
    }

    // High
    try {
      // A blank high or low time makes parseInt throw, so it gives 9; negative times give 130 or
      // 131.
      high = Integer.parseInt(pfield2);
    } catch (NumberFormatException e) {
      errorToken = argumentTokens[index+1];
      return 9;
    }
    if (high < 0) return 130;
    if (arg == 0) zeroHigh = high;
    else if (arg == 1) trailHigh = high;
    else if (arg == 2) oneHigh = high;
    else if (arg == 3) startHigh = high;

    // Low
    try {
      low = Integer.parseInt(pfield3);
    } catch (NumberFormatException e) {
      errorToken = argumentTokens[index+2];
      return 9;
    }
    if (low < 0) return 131;
    if (arg == 0) zeroLow = low;
    else if (arg == 1) trailLow = low;
    else if (arg == 2) oneLow = low;
    else if (arg == 3) startLow = low;

    return 0;
  }

  // Decode Transmit NEC Command
  public static int transmitNec() {
    // Arguments: 0 frequency, 1 command, 2 address, 3 high-first flag, 4 repeat method, 5 repeats,
    // 6 repeat interval. Bit counts are fixed at 8, with 16 address bits when the flag is true,
    // and are set before parseValue so decimal text is checked against them.
    int error = 0;
    if (!remoteOpen) error = 12;
    else if (!buttonCreated) return 22;
    else {
      int cellCount5 = frameCellCounts[200] - 1;

      // Initial Parameters (Frequency)
      error = parseFrequency();

      // Parse Parameters Have Decoded Successfully
      if (error == 0) error = parseAddress(1, 0);
      if (error == 0) error = parseAddress(2, 1);
      if (error == 0) error = parseHighFirst();
      if (error == 0) {
        commandBits = 8;
        addressBits = 8;
        if (highFirst) addressBits = 16;
      }
      if (error == 0 && hasCommand) error = parseValue(0);
      if (error == 0 && hasAddress) error = parseValue(1);

      if (error == 0) {
        // With 8 address bits a value of 256 gives 114; with the flag set, up to 65535 fits.
        if ((commandBits < 32) && (((commandBits > 0 ? -1L << commandBits : 0L) & commandValue) != 0)) error = 113;
      }
      if (error == 0) {
        if ((addressBits < 32) && (((addressBits > 0 ? -1L << addressBits : 0L) & addressValue) != 0)) error = 114;
      }
      if (error == 0) error = parseRepeatMethod(4);
      if (error == 0) error = parseRepeats(5);
      if (error == 0) error = parseRepeatInterval(6);

      if (error == 0) {
        buttonFrequencies[cellCount5][200] = frequency;
        buttonCommandValues[cellCount5][200] = commandValue;
        buttonAddressValues[cellCount5][200] = addressValue;
        buttonCommandBits[cellCount5][200] = commandBits;
        buttonAddressBits[cellCount5][200] = addressBits;
        buttonHighFirst[cellCount5][200] = highFirst;

        // Method and count share one int, e.g. 256 + 2 = 258.
        buttonRepeats[cellCount5][200] = repeatMethod + repeats;
        buttonRepeatIntervals[cellCount5][200] = repeatInterval;

        // Type 2 marks an NEC signal; if any step failed the cell keeps its earlier transmit
        // settings.
        buttonTransmitTypes[cellCount5][200] = 2;
      }
    }
    return error;
  }

  // Decode Transmit JVC Command
  public static int transmitJvc() {
    // Arguments: 0 frequency, 1 command, 2 address, 3 repeat method, 4 repeats, 5 repeat interval;
    // command and address are fixed at 8 bits, set before parseValue.
    int error = 0;
    if (!remoteOpen) error = 12;
    else if (!buttonCreated) return 22;
    else {
      int cellCount5 = frameCellCounts[200] - 1;

      // Initial Parameters (Frequency)
      error = parseFrequency();

      // Parse Parameters Have Decoded Successfully
      if (error == 0) error = parseAddress(1, 0);
      if (error == 0) error = parseAddress(2, 1);
      if (error == 0) {
        commandBits = 8;
        addressBits = 8;
      }
      if (error == 0 && hasCommand) error = parseValue(0);
      if (error == 0 && hasAddress) error = parseValue(1);

      if (error == 0) {
        if ((commandBits < 32) && (((commandBits > 0 ? -1L << commandBits : 0L) & commandValue) != 0)) error = 113;
      }
      if (error == 0) {
        if ((addressBits < 32) && (((addressBits > 0 ? -1L << addressBits : 0L) & addressValue) != 0)) error = 114;
      }
      if (error == 0) error = parseRepeatMethod(3);
      if (error == 0) error = parseRepeats(4);
      if (error == 0) error = parseRepeatInterval(5);

      if (error == 0) {
        buttonFrequencies[cellCount5][200] = frequency;
        buttonCommandValues[cellCount5][200] = commandValue;
        buttonAddressValues[cellCount5][200] = addressValue;
        buttonCommandBits[cellCount5][200] = commandBits;
        buttonAddressBits[cellCount5][200] = addressBits;
        buttonHighFirst[cellCount5][200] = highFirst;

        buttonRepeats[cellCount5][200] = repeatMethod + repeats;
        buttonRepeatIntervals[cellCount5][200] = repeatInterval;

        // Type 3 marks a JVC signal, written only when every step passed.
        buttonTransmitTypes[cellCount5][200] = 3;
      }
    }
    return error;
  }

  // Decode Transmit SIRC Command
  public static int transmitSirc() {
    // Arguments: 0 frequency, 1 command, 2 address, 3 mode, 4 repeats, 5 repeat interval, and in
    // mode 2 also 6 extra value and 7 extra bits.
    int error = 0;
    if (!remoteOpen) error = 12;
    else if (!buttonCreated) return 22;
    else {
      int cellCount5 = frameCellCounts[200] - 1;

      // Initial Parameters (Frequency)
      error = parseFrequency();

      // Parse Parameters Have Decoded Successfully
      if (error == 0) error = parseAddress(1, 0);
      if (error == 0) error = parseAddress(2, 1);

      // Sirc Mode
      if (error == 0) {
        if (tokenCount < 4) error = 14;
        else {
          // Mode 0, 1 or 2 may be a digit, or "12", "12bit" or "12-bit" for 0, "15", "15bit" or
          // "15-bit" for 1, and "extend" or "extended" for 2, in any case and optionally quoted;
          // anything else is 137.
          String modestr = argumentTokens[3].trim();
          if (modestr.length() <= 0) error = 137;
          else if (modestr.length() == 1) {
            if (modestr.charAt(0) == '0') sircMode = 0;
            else if (modestr.charAt(0) == '1') sircMode = 1;
            else if (modestr.charAt(0) == '2') sircMode = 2;
            else {
              error = 137;
              errorToken = argumentTokens[3];
            }
          } else {
            modestr = modestr.toLowerCase();
            int termlen = modestr.length();
            if ((modestr.charAt(0) == '"') && (modestr.charAt(termlen - 1) == '"')) modestr = modestr.substring(1, termlen - 1);
            if (modestr.equals("12") || modestr.equals("12bit") || modestr.equals("12-bit")) sircMode = 0;
            else if (modestr.equals("15") || modestr.equals("15bit") || modestr.equals("15-bit")) sircMode = 1;
            else if (modestr.equals("extend") || modestr.equals("extended")) sircMode = 2;
            else {
              error = 137;
            }
          }
        }
      }

      if (error == 0) {
        // Command is 7 bits and address 5 bits, or 8 in mode 1, e.g. address 31 fits in mode 0
        // while 32 gives 114.
        commandBits = 7;
        addressBits = 5;
        if (sircMode == 1) addressBits = 8;
      }
      if (error == 0 && hasCommand) error = parseValue(0);
      if (error == 0 && hasAddress) error = parseValue(1);

      if (error == 0) {
        if ((commandBits < 32) && (((commandBits > 0 ? -1L << commandBits : 0L) & commandValue) != 0)) error = 113;
      }
      if (error == 0) {
        if ((addressBits < 32) && (((addressBits > 0 ? -1L << addressBits : 0L) & addressValue) != 0)) error = 114;
      }

      if (error == 0) error = parseRepeats(4);
      if (error == 0) error = parseRepeatInterval(5);

      // Extra value and count are read only in mode 2; a blank extra gives value 0 and a blank
      // count 0 bits, and an extra too wide for its count gives 138.
      if (error == 0 && sircMode == 2) {
        error = parseAddress(6, 2);
        if (error == 0) error = parseBitCount(7, 2, false);
        if (error == 0 && hasExtra) error = parseValue(2);

        if (error == 0) {
          if ((extraBits < 32) && (((extraBits > 0 ? -1L << extraBits : 0L) & extraValue) != 0)) error = 138;
        }
      }

      if (error == 0) {
        buttonFrequencies[cellCount5][200] = frequency;
        buttonCommandValues[cellCount5][200] = commandValue;
        buttonAddressValues[cellCount5][200] = addressValue;
        buttonExtraValues[cellCount5][200] = extraValue;
        buttonCommandBits[cellCount5][200] = commandBits;
        buttonAddressBits[cellCount5][200] = addressBits;
        buttonExtraBits[cellCount5][200] = extraBits;
        buttonSircModes[cellCount5][200] = sircMode;

        buttonRepeats[cellCount5][200] = repeats;
        buttonRepeatIntervals[cellCount5][200] = repeatInterval;

        // Type 4 marks a SIRC signal, written only when every step passed.
        buttonTransmitTypes[cellCount5][200] = 4;
      }
    }
    return error;
  }

  // Decode Transmit RC5 Command
  public static int transmitRc5() {
    // Arguments: 0 frequency, 1 command, 2 address, 3 high-first flag, 4 repeats, 5 repeat
    // interval; command is 6 bits and address 5, so command 64 or address 32 is rejected.
    int error = 0;
    if (!remoteOpen) error = 12;
    else if (!buttonCreated) return 22;
    else {
      int cellCount5 = frameCellCounts[200] - 1;
      // Initial Parameters (Frequency)
      error = parseFrequency();

      // Parse Parameters Have Decoded Successfully
      if (error == 0) error = parseAddress(1, 0);
      if (error == 0) error = parseAddress(2, 1);
      if (error == 0) error = parseHighFirst();
      if (error == 0) {
        commandBits = 6;
        addressBits = 5;
      }
      if (error == 0 && hasCommand) error = parseValue(0);
      if (error == 0 && hasAddress) error = parseValue(1);

      if (error == 0) {
        if ((commandBits < 32) && (((commandBits > 0 ? -1L << commandBits : 0L) & commandValue) != 0)) error = 113;
      }
      if (error == 0) {
        if ((addressBits < 32) && (((addressBits > 0 ? -1L << addressBits : 0L) & addressValue) != 0)) error = 114;
      }
      if (error == 0) error = parseRepeats(4);
      if (error == 0) error = parseRepeatInterval(5);

      if (error == 0) {
        buttonFrequencies[cellCount5][200] = frequency;
        buttonCommandValues[cellCount5][200] = commandValue;
        buttonAddressValues[cellCount5][200] = addressValue;
        buttonCommandBits[cellCount5][200] = commandBits;
        buttonAddressBits[cellCount5][200] = addressBits;
        buttonHighFirst[cellCount5][200] = highFirst;
        buttonRepeats[cellCount5][200] = repeats;
        buttonRepeatIntervals[cellCount5][200] = repeatInterval;

        // Type 5 marks an RC5 signal, written only when every step passed.
        buttonTransmitTypes[cellCount5][200] = 5;
      }
    }
    return error;
  }

  // Decode Transmit RC6 Command
  public static int transmitRc6() {
    // Arguments: 0 frequency, 1 command, 2 address, 3 field, 4 repeats, 5 repeat interval, and
    // when the field is not 0 also 6 and 7 for command and address bits.
    int error = 0;
    if (!remoteOpen) error = 12;
    else if (!buttonCreated) return 22;
    else {
      int cellCount5 = frameCellCounts[200] - 1;

      // Initial Parameters (Frequency)
      error = parseFrequency();

      // Parse Parameters Have Decoded Successfully
      if (error == 0) error = parseAddress(1, 0);
      if (error == 0) error = parseAddress(2, 1);

      // Field Value
      if (error == 0) {
        if (tokenCount < 4) error = 14;
        else {
          String fieldstr = argumentTokens[3].trim();
          // The field may be blank (0), hex after "0x" or decimal, and must fit in three bits.
          if (fieldstr.length() <= 0) fieldValue = 0;
          else {
            fieldstr = fieldstr.toLowerCase();
            if (fieldstr.length() >= 2 && (fieldstr.charAt(0) == '0' && fieldstr.charAt(1) == 'x')) {
              if (fieldstr.length() > 2) error = parseHexValue(fieldstr.substring(2, fieldstr.length()), 3);
              else error = parseHexValue("", 3);
            } else {
              int field = 0;
              try {
                field = Integer.parseInt(fieldstr);
              } catch (NumberFormatException e) {
                errorToken = argumentTokens[3];
                error = 9;
              }
              if (error == 0) {
                if (field < 0) error = 139;
                else fieldValue = field;
              }
            }
            if (error == 0) {
              // Masks every bit above bit 2, e.g. 9 & ~7 = 8, so 9 gives 139 while 0 to 7 pass.
              if ((fieldValue & (~7)) != 0) error = 139;
            }
          }
        }
      }

      // Repeat Interval
      if (error == 0) error = parseRepeats(4);
      if (error == 0) error = parseRepeatInterval(5);

      if (error == 0) {
        // Bit counts default to 8; only a nonzero field reads counts from 6 and 7, where a blank
        // position also means 8. They are set before parseValue so decimal values are checked
        // against them.
        commandBits = 8;
        addressBits = 8;
        if (fieldValue != 0) {
          error = parseBitCount(6, 0, true);
          if (error == 0) error = parseBitCount(7, 1, true);
        }
      }
      if (error == 0 && hasCommand) error = parseValue(0);
      if (error == 0 && hasAddress) error = parseValue(1);

      if (error == 0) {
        if ((commandBits < 32) && (((commandBits > 0 ? -1L << commandBits : 0L) & commandValue) != 0)) error = 113;
      }
      if (error == 0) {
        if ((addressBits < 32) && (((addressBits > 0 ? -1L << addressBits : 0L) & addressValue) != 0)) error = 114;
      }

      if (error == 0) {
        buttonFrequencies[cellCount5][200] = frequency;
        buttonCommandValues[cellCount5][200] = commandValue;
        buttonAddressValues[cellCount5][200] = addressValue;
        buttonCommandBits[cellCount5][200] = commandBits;
        buttonAddressBits[cellCount5][200] = addressBits;
        // fieldValue is at most 7 after the check, so the int cast keeps it whole.
        buttonFields[cellCount5][200] = (int)fieldValue;
        buttonRepeats[cellCount5][200] = repeats;
        buttonRepeatIntervals[cellCount5][200] = repeatInterval;

        // Type 6 marks an RC6 signal, written only when every step passed.
        buttonTransmitTypes[cellCount5][200] = 6;
      }
    }
    return error;
  }

  // Decode Custom Signal From Raw Array
  public static int transmitRaw() {
    // Arguments: 0 frequency, blank meaning 38000, and 1 the pattern. A pattern of four-character
    // hex words starting "0000 " is converted to microseconds with its own carrier; any other
    // pattern is read as durations split on commas, spaces or newlines and rewritten as whole
    // numbers joined by commas.
    int error = 0;
    if (!remoteOpen) error = 12;
    else if (!buttonCreated) return 22;
    else {
      int cellCount5 = frameCellCounts[200] - 1;

      // Frequency
      if (tokenCount < 1) error = 14;
      else {
        String val2 = argumentTokens[0].trim();
        if (val2.length() <= 0) frequency = 38000;
        else {
          int freq = 0;
          try {
            freq = Integer.parseInt(val2);
          } catch (NumberFormatException e) {
            errorToken = argumentTokens[0];
            error = 9;
          }
          if (error == 0) {
            if (freq <= 0) error = 101;
            else frequency = freq;
          }
        }
      }

      // Raw Data
      if (error == 0) {
        if (tokenCount < 2) error = 14;
        else {
          rawPattern = argumentTokens[1].trim();
          if (rawPattern.length() <= 0) error = 140;
          else {
            // Quotes are removed only when both ends are quotes; a pattern of just two quotes then
            // is empty and gives 140.
            int len3 = rawPattern.length();

            // Remove Quotes
            if ((rawPattern.charAt(0) == '"') && rawPattern.charAt(len3 - 1) == '"') {
              rawPattern = rawPattern.substring(1, len3 - 1);
            }
            if (rawPattern.length() <= 0) error = 140;
            else {
              boolean microseconds2 = false;

              // Raw Data Is In "four digit hex" Format?
              if (rawPattern.length() > 20 && rawPattern.substring(0, 5).equals("0000 ")) {
                // Taken as a hex word list only when longer than 20 characters and starting "0000
                // "; each word must be four characters and parseHexToLong must give zero or more,
                // else ok3 clears and the unchanged text is read as plain durations.
                String[] arr6 = rawPattern.split(" ");
                int cnt2 = arr6.length;
                float rawfreq2 = 38000.0f;
                float conv5 = 0;
                boolean ok3 = true;
                String converted = "";

                // Convert to microsecond values
                for (int a2 = 0; a2 < cnt2 && ok3; a2++) {
                  if (arr6[a2].length() == 4) {
                    long val3 = parseHexToLong(arr6[a2]);
                    if (val3 >= 0) {
                      // Word 1 sets the carrier as 4145146 divided by its value, and conv5 the
                      // microseconds per unit; a word value of 109 gives about 38028.9 and conv5
                      // about 26.3, while a zero word fails the conversion.
                      if (a2 == 1) {
                        if (val3 > 0) {
                          rawfreq2 = 4145146.0f / val3;
                          conv5 = 1000000.0f * (1.0f / rawfreq2);
                        } else ok3 = false;
                      }
                    } else ok3 = false;

                    // Convert Value To Microseconds
                    if (ok3) {
                      // Words 2 and 3 are only checked; from word 4 on each is scaled and rounded,
                      // e.g. 16 units at 26.3 gives 421.
                      if (a2 > 3) {
                        converted += String.valueOf(Math.round(val3 * conv5));
                        if ((a2+1) < cnt2) converted += ",";
                      }
                    }
                  } else ok3 = false;
                }
                if (ok3) {
                  microseconds2 = true;
                  rawPattern = converted;
                  // The carrier from word 1 replaces the frequency argument, rounded to an int.
                  frequency = Math.round(rawfreq2);
                }
              }

              // Data Is Already In (possibly mixed) Microseconds
              if (!microseconds2) {
                // Spaces and newlines count as separators; empty pieces between separators are
                // skipped without adding a comma.
                rawPattern = rawPattern.replace(" ", ",");
                rawPattern = rawPattern.replace("\n", ",");
                String token = rawPattern;
                rawPattern = "";
                String[] arr2 = token.split(",");
                int cnt2 = arr2.length;
                for (int a2 = 0; a2 < cnt2; a2++) {
                  if (arr2[a2].length() > 0) {
                    int pint = 0;
                    float pvalue = 0;
                    int invtype2 = 0;

                    try {
                      // Integers are kept as is; other text is tried as a float and rounded, e.g.
                      // "562.6" becomes 563. Values above 214783647 give 141, non-numbers 9 and
                      // negatives 142, each stopping the loop.
                      pint = Integer.valueOf(arr2[a2]);
                      invtype2 = 1;
                    } catch (NumberFormatException e) {
                      pint = 0;
                    }
                    if (invtype2 == 0) {
                      try {
                        pvalue = Float.valueOf(arr2[a2]);
                        if (pvalue > 214783647) {
                          errorToken = arr2[a2];
                          error = 141;
                          break;
                        }
                      } catch (NumberFormatException e) {
                        errorToken = arr2[a2];
                        error = 9;
                        break;
                      }
                      invtype2 = 1;
                      pint = Math.round(pvalue);
                    }

                    // Number Must Be Greater Than Or Equal To Zero
                    if (invtype2 != 0) {
                      if (pint < 0) {
                        error = 142;
                        break;
                      }
                    }

                    // Add Value To String
                    if (invtype2 != 0) rawPattern += String.valueOf(pint);
                    else rawPattern += arr2[a2];
                    // A comma follows every piece except the last array element.
                    if ((a2+1) < cnt2) rawPattern += ",";
                  }
                }
              }
            }
          }
        }
      }

      // Type 7 stores the rewritten pattern; on any error the cell keeps its earlier transmit
      // settings.
      if (error == 0) {
        buttonFrequencies[cellCount5][200] = frequency;
        buttonRawPatterns[cellCount5][200] = rawPattern;

        buttonTransmitTypes[cellCount5][200] = 7;
      }
    }

    return error;
  }

  // Shows the message for an error found while reading a remote file
  public static void showParseError(int errorCode, int lineno2, String tokStr) {
    // Maps a code from parseLine to its message; a code with no case, such as 13, yields only the
    // location and token text.
    String msg = "";

    if (errorCode == 1) msg = "Error in File: Missing \"";
    if (errorCode == 2) msg += "Error in File: Missing )";
    if (errorCode == 3) msg += "Error in File: Missing '";
    if (errorCode == 4) msg += "Error in File: Too many arguments";
    if (errorCode == 5) msg += "Error in File: Content found after final ) : \"" + errorToken + "\"";
    if (errorCode == 6) msg += "Error in File: Missing command";
    if (errorCode == 7) msg += "Error in File: Missing X Size";
    if (errorCode == 8) msg += "Error in File: Missing Y Size";
    if (errorCode == 9) msg += "Error in File: Could not convert \"" + errorToken + "\" to an integer";
    if (errorCode == 10) msg += "Error in File: Remote Width cannot be less than 40";
    if (errorCode == 11) msg += "Error in File: Remote Height cannot be less than 40";
    if (errorCode == 12) msg += "Error in File: Remote not yet initialised";
    if (errorCode == 14) msg += "Error in File: Missing arguments";
    if (errorCode == 15) msg += "Error in File: Default background image index out of range";
    if (errorCode == 16) msg += "Error in File: Button location missing";
    if (errorCode == 17) msg += "Error in File: Missing button X location";
    if (errorCode == 18) msg += "Error in File: Missing button Y location";
    if (errorCode == 19) msg += "Error in File: Could not decode a #RRGGBB color";
    if (errorCode == 20) msg += "Error in File: Unrecognised character in #RRGGBB colour code";
    if (errorCode == 21) msg += "Error in File: Missing RGB argument(s)";
    if (errorCode == 22) msg += "Error in File: Button not created yet";
    if (errorCode == 23) msg += "Error in File: Missing button size";
    if (errorCode == 24) msg += "Error in File: Button size cannot be zero or negative";
    if (errorCode == 25) msg += "Error in File: Button size cannot be greater than remote width";
    if (errorCode == 26) msg += "Error in File: Button size cannot be greater than remote height";
    if (errorCode == 27) msg += "Error in File: Button type cannot be negative";
    if (errorCode == 28) msg += "Error in File: Button type out of range (valid range is 0 to " + String.valueOf(19) + ").";
    if (errorCode == 29) msg += "Error in File: Button Color Effect value cannot be negative";
    if (errorCode == 30) msg += "Error in File: Button Color Effect value out of range (valid range is 0 to " + String.valueOf(24) + ").";
    if (errorCode == 31) msg += "Error in File: Button Icon cannot be negative";
    if (errorCode == 32) msg += "Error in File: Button Icon out of range (valid range is 0 to " + String.valueOf(33) + ").";
    if (errorCode == 33) msg += "Error in File: Missing Rotation Angle";
    if (errorCode == 34) msg += "Error in File: Max buttons already reached for remote (Max = " + String.valueOf(100) + ").";
    if (errorCode == 35) msg += "Error in File: Button Size cannot be zero or negative";
    if (errorCode == 36) msg += "Error in File: Text size cannot be greater than remote width";
    if (errorCode == 37) msg += "Error in File: Text size cannot be greater than remote height";
    if (errorCode == 38) msg += "Error in File: Text offset cannot be greater than remote width";
    if (errorCode == 39) msg += "Error in File: Text offset cannot be greater than remote height";
    if (errorCode == 40) msg += "Error in File: Red Component of color out of range";
    if (errorCode == 41) msg += "Error in File: Green Component of color out of range";
    if (errorCode == 42) msg += "Error in File: Blue Component of color out of range";
    if (errorCode == 43) msg += "Error in File: Rotation Value too low";
    if (errorCode == 44) msg += "Error in File: Rotation value too high";
    if (errorCode == 45) msg += "Error in File: Remote Width cannot be greater than " + String.valueOf(100000);
    if (errorCode == 46) msg += "Error in File: Remote Height cannot be greater than " + String.valueOf(100000);
    if (errorCode == 47) msg += "Error in File: Rotated icon too far, rotation ignored";
    if (errorCode == 48) msg += "Error in File: Remote Name shortened to " + String.valueOf(150) + " characters";
    if (errorCode == 49) msg += "Error in File: Button Text shortened to " + String.valueOf(150) + " characters";
    if (errorCode == 50) msg += "Error in File: Unkown Command";

    if (errorCode == 100) msg += "Error in File: Missing Carrier Frequency";
    if (errorCode == 101) msg += "Error in File: Frequency cannot be zero or negative";
    if (errorCode == 102) msg += "Error in File: Missing Command Argument";
    if (errorCode == 103) msg += "Error in File: Missing Address Argument";
    if (errorCode == 104) msg += "Error in File: Missing Command Bits Argument";
    if (errorCode == 105) msg += "Error in File: Missing Address Bits Argument";
    if (errorCode == 106) msg += "Error in File: Number of command bits cannot be negative";
    if (errorCode == 107) msg += "Error in File: Number of address bits cannot be negative";
    if (errorCode == 108) msg += "Error in File: Number of extra bits cannot be negative";
    if (errorCode == 109) msg += "Error in File: Number of command bits cannot be greater than 32";
    if (errorCode == 110) msg += "Error in File: Number of address bits cannot be greater than 32";
    if (errorCode == 111) msg += "Error in File: Number of extra bits cannot be greater than 32";
    if (errorCode == 112) msg += "Error in File: Unrecognized character in hexadecimal number";
    if (errorCode == 113) msg += "Error in File: Command Value too high for number of Command Bits";
    if (errorCode == 114) msg += "Error in File: Address Value too high for number of Address Bits";
    if (errorCode == 115) msg += "Error in File: Unrecognized character in number";
    if (errorCode == 116) msg += "Error in File: Command Value too high";
    if (errorCode == 117) msg += "Error in File: Address Value too high";
    if (errorCode == 118) msg += "Error in File: Extra Value too high";
    if (errorCode == 119) msg += "Error in File: Could not convert Command argument to an integer";
    if (errorCode == 120) msg += "Error in File: Could not convert Address argument to an integer";
    if (errorCode == 121) msg += "Error in File: Could not convert Extra argument to an integer";
    if (errorCode == 122) msg += "Error in File: Command value cannot be negative";
    if (errorCode == 123) msg += "Error in File: Address value cannot be negative";
    if (errorCode == 124) msg += "Error in File: Extra value cannot be negative";
    if (errorCode == 125) msg += "Error in File: Endian argument missing";
    if (errorCode == 126) msg += "Error in File: Unrecognised Endian";
    if (errorCode == 127) msg += "Error in File: Order argument missing";
    if (errorCode == 128) msg += "Error in File: Order value out of range";
    if (errorCode == 129) msg += "Error in File: Repeats value out of range (valid range is 1-10)";
    if (errorCode == 130) msg += "Error in File: High Timing cannot be negative";
    if (errorCode == 131) msg += "Error in File: Low Timing cannot be negative";
    if (errorCode == 132) msg += "Error in File: Missing High/Low First Argument";
    if (errorCode == 133) msg += "Error in File: Expected 1,0,true or false, got \"" + errorToken + "\" instead";
    if (errorCode == 134) msg += "Error in File: Repeat interval cannot be negative";
    if (errorCode == 135) msg += "Error in File: Expected 1,0,true or false for Extend value, got \"" + errorToken + "\" instead";
    if (errorCode == 136) msg += "Error in File: Expected 1 or 0 for Repeat Method, got \"" + errorToken + "\" instead";
    if (errorCode == 137) msg += "Error in File: Unrecognised SIRC mode";
    if (errorCode == 138) msg += "Error in File: Extra Value too high for number of Extra Bits";
    if (errorCode == 139) msg += "Error in File: Field value out of range (valid range is 0 to 7)";
    if (errorCode == 140) msg += "Error in File: Missing Pattern";
    if (errorCode == 141) msg += "Error in File: \"" + errorToken + "\" too large a number for pattern";
    if (errorCode == 142) msg += "Error in File: Pattern values cannot be negative";


    if (errorCode == 200) msg += "Max Number of Remotes Reached, Unable to create more";
    if (errorCode == 201) msg += "Decoding File Error: Unable to create another remote";

    // A negative line number prints only " at: " before the token text; codes of 200 and up also
    // add the abort notice.
    if (lineno2 >= 0) msg += " at Line " + String.valueOf(lineno2) + ": "; else msg += " at: ";
    msg += tokStr;
    if (errorCode >= 200) msg += "\n\nAborting Import!!";

    addLog(1, 2, msg);
  }

  // Reads the name (or button text) argument, removing surrounding quotes
  public static int parseRemoteName() {
    // Quotes are stripped only when the trimmed first argument is longer than one character and
    // starts and ends with a quote; otherwise the untrimmed argument is kept, spaces included.
    if (tokenCount < 1) return 14;
    String name = argumentTokens[0].trim();
    int length = name.length();
    if (length > 1 && name.charAt(0) == '"' && name.charAt(length - 1) == '"') remoteName = name.substring(1, length - 1);
    else remoteName = argumentTokens[0];
    return 0;
  }

  public static int applyIconColor() {
    // Needs an open remote and a button; red, green and blue from arguments 0 to 2 go to the
    // newest cell's icon colour.
    int returnCode;
    if (!remoteOpen) returnCode = 12;
    else if (!buttonCreated) returnCode = 22;
    else {
      int cellCount5 = frameCellCounts[200] - 1;
      returnCode = parseColor(0);
      if (returnCode == 0) {
        buttonIconRed[cellCount5][200] = red;
        buttonIconGreen[cellCount5][200] = green;
        buttonIconBlue[cellCount5][200] = blue;
      }
    }
    return returnCode;
  }

  public static int applyTitleColor() {
    // Needs an open remote but not a button, since the title colour belongs to the remote.
    int returnCode;
    if (!remoteOpen) returnCode = 12;
    else {
      returnCode = parseColor(0);
      if (returnCode == 0) {
        // Packs an opaque ARGB colour, e.g. 255, 128, 0 gives 0xFF000000 | 0xFF0000 | 0x8000,
        // which is 0xFFFF8000.
        int color4 = 0xFF000000;
        color4 = color4 | ((red & 0x000000FF) << 16);
        color4 = color4 | ((green & 0x000000FF) << 8);
        color4 = color4 | (blue & 0x000000FF);
        remoteTitleColors[200] = color4;
      }
    }
    return returnCode;
  }
}
