/*
 * Builds the fixed set of color palettes as lists of opaque ARGB integers and can render such
 * lists as Android style XML. getPalettes turns a hard-coded table of 19 rows (16 with 14 entries,
 * 3 with 10) into nested Integer lists after adding full alpha to each entry. writeStylesFile
 * takes lists in that shape, emits two style blocks per color, and writes the text to a file in
 * one call.
 */
package com.jalnetor.commons.palette;

import static com.jalnetor.commons.utils.AppUtils.appendLine;
import static com.jalnetor.commons.utils.AppUtils.newArrayList;
import static com.jalnetor.commons.utils.StreamUtils.writeStringToFile;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class PaletteGenerator {
	public static List<List<Integer>> getPalettes() {
		int[][] colors = new int[][] {
				new int[] { 16573676, 16301008, 16027569, 15753874, 15483002, 15277667, 14162784, 12720219, 11342935,
						8916559, 16744619, 16728193, 16056407, 12915042 },
				new int[] { 15984117, 14794471, 13538264, 12216520, 11225020, 10233776, 9315498, 8069026, 6953882,
						4854924, 15368444, 14696699, 13959417, 11141375 },
				new int[] { 15591414, 13747433, 11771355, 9795021, 8280002, 6765239, 6174129, 5320104, 4532128,
						3218322, 11766015, 8146431, 6627327, 6422762 },
				new int[] { 15264502, 12962537, 10463450, 7964363, 6056896, 4149685, 3754411, 3162015, 2635155,
						1713022, 9215743, 5467646, 4020990, 3166206 },
				new int[] { 14938877, 12312315, 9489145, 6600182, 4367861, 2201331, 2001125, 1668818, 1402304,
						870305, 8565247, 4492031, 2718207, 2712319 },
				new int[] { 14808574, 11789820, 8508666, 5227511, 2733814, 240116, 236517, 166097, 161725, 87963,
						8444159, 4244735, 45311, 37354 },
				new int[] { 14743546, 11725810, 8445674, 5099745, 2541274, 48340, 44225, 38823, 33679, 24676,
						8716287, 1638399, 58879, 47316 },
				new int[] { 14742257, 11722715, 8440772, 5093036, 2533018, 38536, 35195, 31083, 26972, 19776,
						11010027, 6619098, 1960374, 49061 },
				new int[] { 15267305, 13166281, 10868391, 8505220, 6732650, 5025616, 4431943, 3706428, 3046706,
						1793568, 12187338, 6942894, 58998, 51283 },
				new int[] { 15857897, 14478792, 12968357, 11457921, 10275941, 9159498, 8172354, 6856504, 5606191,
						3369246, 13434768, 11730777, 7798531, 6610199 },
				new int[] { 16382951, 15791299, 15134364, 14477173, 13951319, 13491257, 12634675, 11514923,
						10394916, 8550167, 16056193, 15662913, 13041408, 11463168 },
				new int[] { 16776679, 16775620, 16774557, 16773494, 16772696, 16771899, 16635957, 16498733,
						16361509, 16088855, 16777101, 16776960, 16771584, 16766464 },
				new int[] { 16775393, 16772275, 16769154, 16766287, 16763432, 16761095, 16757504, 16752640,
						16748288, 16740096, 16770431, 16766784, 16761856, 16755456 },
				new int[] { 16774112, 16769202, 16764032, 16758605, 16754470, 16750592, 16485376, 16088064,
						15690752, 15094016, 16765312, 16755520, 16748800, 16739584 },
				new int[] { 16509415, 16764092, 16755601, 16747109, 16740419, 16733986, 16011550, 15092249,
						14172949, 12531212, 16752256, 16739904, 16727296, 14494720 },
				new int[] { 16772078, 16764370, 15702682, 15037299, 15684432, 16007990, 15022389, 13840175,
						12986408, 12000284, 16747136, 16732754, 16717636, 13959168 },
				new int[] { 15723497, 14142664, 12364452, 10586239, 9268835, 7951688, 7162945, 6111287, 5125166,
						4073251 },
				new int[] { 16448250, 16119285, 15658734, 14737632, 12434877, 10395294, 7697781, 6381921, 4342338,
						2171169 },
				new int[] { 15527921, 13621468, 11583173, 9479342, 7901340, 6323595, 5533306, 4545124, 3622735,
						2503224 }, };

		// Make every color fully opaque.
		for (int i = 0; i < colors.length; i++) {
			for (int j = 0; j < colors[i].length; j++) {
				// The table holds RGB values only, so ORing in 0xff000000 sets the alpha byte;
				// e.g. 0x123456 becomes 0xFF123456. Without it, every color would be fully
				// transparent when used as ARGB.
				colors[i][j] |= 0xff000000;
			}
		}

		// Each palette is boxed into its own List<Integer> in the table's row and column order,
		// which PaletteSelector depends on when it indexes into a palette.
		List<List<Integer>> palettes = newArrayList();
		for (int i = 0; i < colors.length; i++) {
			int[] cc = colors[i];
			List<Integer> palette = newArrayList();
			for (int c : cc) {
				palette.add(c);
			}
			palettes.add(palette);
		}

		return palettes;
	}

	/**
	 * The output holds only style elements with no enclosing resources element, and a color that
	 * appears in two palettes has its styles written twice.
	 */
	public static void writeStylesFile(List<List<Integer>> palettes, File target) {
		// All the XML text is built in memory and written once at the end, so nothing reaches the
		// file if building the text fails.
		StringBuilder sb = new StringBuilder();
		for (List<Integer> rowData : palettes) {
			for (Integer c : rowData) {
				// Dropping the alpha byte lets %06X print exactly six hex digits; 0xFF123456 would
				// otherwise print as FF123456.
				c &= 0xffffff;
				// Each color yields a ColorPrimary_ and a ColorPrimaryDark_ style named after its
				// hex value, both carrying that same color and each followed by a blank line.
				appendLine(sb, "<style name=\"ColorPrimary_%06X\">", c);
				appendLine(sb, "    <item name=\"colorPrimary\">#%06X</item>", c);
				appendLine(sb, "</style>");
				appendLine(sb, "");
				appendLine(sb, "<style name=\"ColorPrimaryDark_%06X\">", c);
				appendLine(sb, "    <item name=\"colorPrimaryDark\">#%06X</item>", c);
				appendLine(sb, "</style>");
				appendLine(sb, "");
			}
		}

		try {
			writeStringToFile(sb.toString(), target);
		} catch (IOException e) {
			// The IOException is rethrown unchecked, so callers need no throws clause, but a
			// failed write still aborts the call.
			throw new RuntimeException(e);
		}
	}
}
