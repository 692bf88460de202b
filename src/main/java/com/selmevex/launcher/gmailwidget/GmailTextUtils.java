/*
 * Formats Gmail-style sender data: extractName and extractEmail pull a display name or an address
 * out of a raw header value, and buildSnippet turns a newline-separated token list into a short
 * sender line. buildSnippet makes two passes. The first records each sender segment's name length
 * plus the unread count, draft count and sent or error status, then a 25-character budget decides
 * how many segments to show and how much to trim each name. The second pass writes the chosen
 * names, then the count and status. Every call shares the static buffer, splitter and map, so
 * calls must not overlap.
 */
package com.selmevex.launcher.gmailwidget;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GmailTextUtils {
	/**
	 * Greedy, so it captures from the first quote to the last quote in the value.
	 */
	private static final Pattern quotedNamePattern = Pattern.compile("\"(.*)\"");
	private static final Pattern angleNamePattern = Pattern.compile("([^<]+)@");
    /**
     * Grows by doubling inside buildSnippet and stays at its largest size between calls.
     */
    private static String[] tokens = new String[8];
    private static Character newline = Character.valueOf('\n');
    private static final Map segmentLengths = new HashMap();
    private static TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(newline.charValue());
	private static Pattern emailPattern = Pattern.compile(
		"[a-zA-Z0-9\\+\\.\\_\\%\\-]+" +
		"\\@" +
		"[a-zA-Z0-9][a-zA-Z0-9\\-]*" +
		"(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]*)+");

	public static String extractName(String address) {
		String name;
		
		if (address != null && !address.equals("")) {
			Matcher matcher = quotedNamePattern.matcher(address);
			if (matcher.find()) {
				name = matcher.group(1);
				if (name.length() > 0) {
					return name;
				}
				name = address.substring(matcher.end(), address.length());
			} else {
				name = address;
			}
				
			matcher = angleNamePattern.matcher(name);
			if (matcher.find()) {
				name = matcher.group(1);
			}
		} else {
			name = "";
		}
		
		return name;
	}

	public static String extractEmail(String address) {
		String email = "";
		if (address != null && !address.equals("")) {
			Matcher matcher = emailPattern.matcher(address);
			if (matcher.find()) {
				email = address.substring(matcher.start(), matcher.end());
			} else {
				email = address;
			}
		}
		return email;
	}

    /**
     * from is newline-separated tokens. "n" and "d" take the next token as a count. "l" takes the
     * next token as HTML that replaces everything. "s" and "f" add the sent and error status texts,
     * and "e" marks a gap. Any other token starts a triple: flag, segment id, name. An empty name
     * becomes meLabel. One draft shows draftLabel; more drafts show draftsLabel plus the
     * count.
     */
    public static void buildSnippet(String from,
                                    SpannableStringBuilder builder,
                                    CharSequence meLabel, 
                                    CharSequence draftLabel, 
                                    CharSequence draftsLabel,
                                    CharSequence sentLabel,
                                    CharSequence errorLabel) {
        // The length map is shared across calls and must be cleared before the first pass.
        Map segments = segmentLengths;
        segments.clear();
        CharSequence draftCount = "";
        splitter.setString(from);
        String[] tokenArray = tokens;
        int tokensLen = tokenArray.length;
        int tokenIndex = 0;
        // Split the newline separated token list, growing the shared buffer when full
        while (splitter.hasNext()) {
            tokenArray[tokenIndex++] = splitter.next();
            if (tokenIndex == tokensLen) {
                tokens = new String[tokensLen * 2];
                System.arraycopy(tokenArray, 0, tokens, 0, tokensLen);
                tokensLen *= 2;
                tokenArray = tokens;
            }
        }

        // Stays at MIN_VALUE when no sender triple is seen, which later marks "no senders" and
        // keeps the fitting loop from running.
        int maxIdx = Integer.MIN_VALUE;
        CharSequence ertxt = "";
        CharSequence sendtxt = "";
        String countText = "";
        int i = 0;
        while (i < tokenIndex) {
            String token = tokenArray[i++];
            if ("".equals(token) || "e".equals(token)) {
                continue;
            }
            if ("n".equals(token)) {
                // "n" consumes the following token, so "n\n3" gives the suffix " (3)".
                countText = " (" + tokenArray[i++] + ")";
                continue;
            }
            if ("d".equals(token)) {
                String countStr = tokenArray[i++];
                // The count token must be numeric, or parseInt throws NumberFormatException.
                if (Integer.parseInt(countStr) == 1) {
                    draftCount = draftLabel;
                } else {
                    draftCount = new StringBuilder().append(draftsLabel).append(" (").append(countStr).append(")")
                            .toString();
                }
                continue;
            }
            // Appends the HTML of the next token and returns at once, so no names, count or status
            // from this call are added.
            if ("l".equals(token)) {
                builder.append(Html.fromHtml(tokenArray[i]));
                return;
            }
            if ("s".equals(token)) {
                sendtxt = sentLabel;
                continue;
            }
            if ("f".equals(token)) {
                ertxt = errorLabel;
                continue;
            }
            // Any other token starts a sender entry: flag, segment id, name
            String segmentIdStr = tokenArray[i++];
            CharSequence segment = tokenArray[i++];
            if (segment.length() == 0) {
                segment = meLabel;
            }
            int segmentId = Integer.parseInt(segmentIdStr);
            segments.put(Integer.valueOf(segmentId), Integer.valueOf(segment.length()));
            maxIdx = Math.max(maxIdx, segmentId);
        }

        // Joins the present statuses with ", ". For example a single draft plus the sent flag
        // gives "<draftLabel>, <sentLabel>".
        SpannableStringBuilder status = null;
        int statusLength = 0;
        if (draftCount.length() != 0) {
            status = new SpannableStringBuilder();
            status.append(draftCount);
        }
        if (sendtxt.length() != 0) {
            if (status == null)
                status = new SpannableStringBuilder();
            if (status.length() != 0)
                status.append(", ");
            status.append(sendtxt);
        }
        if (ertxt.length() != 0) {
            if (status == null)
                status = new SpannableStringBuilder();
            if (status.length() != 0)
                status.append(", ");
            status.append(ertxt);
        }
        if (status != null)
            statusLength = status.length();

        boolean hasSenders = countText.length() != 0 || maxIdx != Integer.MIN_VALUE;
        String separator = "";
        if (hasSenders && statusLength != 0) {
            separator = ", ";
        }

        // Find how many segments fit into 25 characters, showing at least two
        int snippetLength = countText.length() + separator.length() + statusLength;
        int nSegments = 0;
        int lastSegment = -1;
        while (lastSegment < maxIdx) {
            int newLength;
            if (segments.containsKey(Integer.valueOf(lastSegment + 1))) {
                newLength = ((Integer) segments.get(Integer.valueOf(lastSegment + 1))).intValue() + snippetLength;
                if (snippetLength > 0) {
                    newLength += 2;
                }
                if (newLength > 25 && nSegments >= 2) {
                    break;
                }
                nSegments++;
            } else {
                newLength = snippetLength;
            }
            lastSegment++;
            snippetLength = newLength;
        }

        int charsToRemove = 0;
        // Spreads the excess over the shown segments by integer division. For example two
        // 20-character names give 20+20+2=42, and (42-25)/2=8 characters are cut from each name.
        if (snippetLength > 25 && nSegments > 0)
            charsToRemove = (snippetLength - 25) / nSegments;

        // Set by an "e" token or by a segment beyond lastSegment, so the next written name is
        // joined with " .. " instead of ", ".
        boolean skipped = false;
        int i1 = 0;
        while (i1 < tokenIndex) {
            String token1 = tokenArray[i1++];
            if ("".equals(token1)) {
                continue;
            }
            if ("e".equals(token1)) {
                skipped = true;
                continue;
            }
            // "n" and "d" carry a value token that must be stepped over here, just as in the first
            // pass.
            if ("n".equals(token1) || "d".equals(token1)) {
                i1++;
                continue;
            }
            if ("s".equals(token1) || "f".equals(token1)) {
                continue;
            }
            String segmentIdStr = tokenArray[i1++];
            String name = tokenArray[i1++];
            if (name.length() == 0) {
                name = meLabel.toString();
            }
            if (charsToRemove != 0) {
                // Trimming is clamped at 0, so a name shorter than charsToRemove becomes empty
                // rather than throwing.
                name = name.substring(0, Math.max(name.length() - charsToRemove, 0));
            }
            boolean isUnread = Integer.parseInt(token1) != 0;
            // Only ids up to the last fitted segment are written. The separator check uses the
            // builder's full length, so text already in a caller's builder also triggers a
            // separator.
            if (Integer.parseInt(segmentIdStr) <= lastSegment) {
                if (builder.length() != 0) {
                    builder.append(skipped ? " .. " : ", ");
                }
                skipped = false;
                builder.append(name);
            } else {
                skipped = true;
            }
        }

        // The count follows the names directly, and the status goes after it, joined by ", " only
        // when senders exist.
        builder.append(countText);
        if (statusLength != 0) {
            builder.append(separator);
            builder.append(status);
        }
    }
}
