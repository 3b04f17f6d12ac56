/*
 * Robolectric tests of the quotes tab TabStockView, the quote screen StockDetail and the value
 * types StockItem and StockItemDetail, using the answers Host's server gives. quotes() builds the
 * tab and waits until the server's losers have been laid out; rows, text and background read what
 * the tests compare. The tests cover the title strip and pager, the gainer and loser rows and
 * their colours, the tap into the quote screen, and the tap that switches a side between percent
 * and price change. They also cover a pause and resume during a load, the fields of the quote
 * screen, and how StockItem and StockItemDetail format and parse values.
 */
package com.pelvania.tv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvania.tv2.manage.StockItem;
import com.pelvania.tv2.manage.StockItemDetail;
import com.pelvania.tv2.view.StockDetail;
import com.pelvania.tv2.view.TabStockView;

import java.time.Duration;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The quotes tab and the quote detail. */
@RunWith(RobolectricTestRunner.class)
public class StockTest {

	@Before
	public void setUp() throws Exception {
		Host.startServer();
	}

	TabStockView quotes() throws Exception {
		TabStockView tab = Robolectric.buildActivity(TabStockView.class).setup().get();
		// The losers' layout gets rows only once the server's answer has been handled, so waiting
		// on it means the data is on screen.
		assertTrue(Host.waitUntil(() -> rows(tab, R.id.layout_stock_hushen_pricedown).getChildCount() > 0));
		return tab;
	}

	static ViewGroup rows(TabStockView tab, int id) {
		return (ViewGroup) tab.findViewById(id);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static int background(View v) {
		// The drawable's resource id tells red from green without comparing pixels.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	@Test
	public void quotesTabShowsSixPagesAndTheServersGainersAndLosers() throws Exception {
		TabStockView tab = quotes();
		ViewGroup titles = rows(tab, R.id.layout_tab_stock_titles);
		String[] names = {"沪深", "外汇", "商品", "股指", "债券", "股指期货"};
		assertEquals(names.length, titles.getChildCount());
		for (int i = 0; i < names.length; i++)
			assertEquals(names[i], text(titles.getChildAt(i), R.id.tv_tab_stock_item_name));

		ViewGroup up = rows(tab, R.id.layout_stock_hushen_priceup), down = rows(tab, R.id.layout_stock_hushen_pricedown);
		// The server gives seven gainers and six losers, and each one becomes a row.
		assertEquals(7, up.getChildCount());
		assertEquals(6, down.getChildCount());
		View top = up.getChildAt(0);
		assertEquals("长江制药", text(top, R.id.tv_stock_item_name));
		assertEquals("300215", text(top, R.id.tv_stock_item_code));
		assertEquals("45.60", text(top, R.id.tv_stock_item_price));
		assertEquals("+9.98%", text(top, R.id.tv_stock_item_pricechange));
		assertEquals("明远食品", text(up.getChildAt(6), R.id.tv_stock_item_name));
		View worst = down.getChildAt(0);
		assertEquals("鼎盛地产", text(worst, R.id.tv_stock_item_name));
		assertEquals("-6.87%", text(worst, R.id.tv_stock_item_pricechange));
		assertEquals(R.drawable.stock_item_pricechange_bg_red, background(top.findViewById(R.id.tv_stock_item_pricechange)));
		assertEquals(R.drawable.stock_item_pricechange_bg_green, background(worst.findViewById(R.id.tv_stock_item_pricechange)));

		worst.performClick();
		Intent detail = shadowOf(tab).getNextStartedActivity();
		assertEquals(StockDetail.class.getName(), detail.getComponent().getClassName());
		// The key has the form market_code_name, which is the form detail() below relies on when
		// it splits the name out.
		assertEquals("sh_600346_鼎盛地产", ((StockItem) detail.getSerializableExtra("stock")).getKey());

		// a tap on a title turns the pager (frames drawn as a screen would); title, strip and indicator follow
		titles.getChildAt(3).performClick();
		View decor = tab.getWindow().getDecorView();
		// Drawing the whole window 20 times, with 50 ms of looper time after each frame, runs one
		// second of scrolling and animation frames, as a screen would.
		Canvas frame = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 20; i++) {
			decor.draw(frame);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		assertEquals(3, ((ViewPager) tab.findViewById(R.id.vp_tab_stock_container)).getCurrentItem());
		for (int i = 0; i < names.length; i++)
			assertEquals(i == 3, titles.getChildAt(i).isSelected());
		View strip = tab.findViewById(R.id.hsv_tab_stock_titles), title = titles.getChildAt(3);
		// The strip centres the chosen title. For example, a title with left 300 and width 100 in
		// a strip 200 wide gives a scroll of 300 + 50 - 100 = 250.
		assertEquals(title.getLeft() + title.getWidth() / 2 - strip.getWidth() / 2, strip.getScrollX());
		Animation move = tab.findViewById(R.id.v_tab_stock_titles_indicator).getAnimation();
		// The indicator's animation is read at 60000 ms, far past its end, so the matrix is its
		// final place and its x translation must equal the title's left edge.
		move.initialize(0, 0, 0, 0);
		move.setStartTime(0);
		Transformation end = new Transformation();
		move.getTransformation(60000, end);
		float[] m = new float[9];
		end.getMatrix().getValues(m);
		assertEquals(title.getLeft(), m[Matrix.MTRANS_X], 0.5);

		// 股指: fixed quotes, rising red, falling green, flat counted as rising
		ListView list = (ListView) tab.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.vp_tab_stock_container + ":3").getView()
				.findViewById(R.id.lv_fragment_stock_base);
		String[][] want = {{"欧洲Stoxx50", "+0.98%"}, {"德国DAX", "-0.59%"}};
		int[] colour = {R.drawable.stock_item_pricechange_bg_red, R.drawable.stock_item_pricechange_bg_green};
		for (int i = 0; i < want.length; i++) {
			// The rows checked are adapter positions 1 and 2; position 0 is not read.
			View row = list.getAdapter().getView(i + 1, null, list);
			assertEquals(want[i][0], text(row, R.id.tv_stock_item_name));
			assertEquals(want[i][1], text(row, R.id.tv_stock_item_pricechange));
			assertEquals(colour[i], background(row.findViewById(R.id.tv_stock_item_pricechange)));
		}
		// Position 10 holds a quote with no change, and it is drawn red, the same as a rise.
		View flat = list.getAdapter().getView(10, null, list);
		assertEquals("0.00%", text(flat, R.id.tv_stock_item_pricechange));
		assertEquals(R.drawable.stock_item_pricechange_bg_red, background(flat.findViewById(R.id.tv_stock_item_pricechange)));
	}

	@Test
	public void aResumeWhileTheLastLoadRunsShowsEachRowOnce() throws Exception {
		ActivityController<TabStockView> c = Robolectric.buildActivity(TabStockView.class).setup();
		// Idling lets the first load's posted work run before the pause and resume pairs fire the
		// next loads.
		shadowOf(Looper.getMainLooper()).idle();
		c.pause().resume().pause().resume();
		Host.settle();
		shadowOf(Looper.getMainLooper()).idle();
		// The counts stay at seven and six after two resumes, so an overlapping load adds no
		// duplicate rows.
		assertEquals(7, rows(c.get(), R.id.layout_stock_hushen_priceup).getChildCount());
		assertEquals(6, rows(c.get(), R.id.layout_stock_hushen_pricedown).getChildCount());
	}

	/**
	 * Joins each row's change text with single spaces, so a whole side can be compared as one
	 * string.
	 */
	static String changes(ViewGroup rows) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < rows.getChildCount(); i++)
			sb.append(text(rows.getChildAt(i), R.id.tv_stock_item_pricechange)).append(' ');
		return sb.toString().trim();
	}

	@Test
	public void aTapOnAChangeFlipsOnlyItsSide() throws Exception {
		TabStockView tab = quotes();
		ViewGroup up = rows(tab, R.id.layout_stock_hushen_priceup), down = rows(tab, R.id.layout_stock_hushen_pricedown);
		String upPercent = "+9.98% +5.62% +4.07% +3.25% +2.41% +1.08% +0.53%";
		String downPercent = "-6.87% -4.80% -2.19% -1.36% -0.84% -0.23%";
		String upPrice = "+4.14 +1.54 +2.05 +0.39 +0.43 +0.11 +0.35";
		String downPrice = "-0.23 -0.32 -0.16 -0.30 -0.12 -0.02";
		assertEquals(upPercent, changes(up));

		// A tap on any gainer's change switches the whole gainer side from percent to price change
		// and leaves the losers as they were.
		up.getChildAt(2).findViewById(R.id.tv_stock_item_pricechange).performClick();
		assertEquals(upPrice, changes(up));
		assertEquals(downPercent, changes(down));

		down.getChildAt(5).findViewById(R.id.tv_stock_item_pricechange).performClick();
		assertEquals(downPrice, changes(down));
		// A second tap on the gainer side switches it back to percent, while the losers keep the
		// price change from their own tap.
		up.getChildAt(0).findViewById(R.id.tv_stock_item_pricechange).performClick();
		assertEquals(upPercent, changes(up));
		assertEquals(downPrice, changes(down));
	}

	StockDetail detail(String key) throws Exception {
		// The name is the key's third part, split on "_"; the price 3.12 and percent -6.87 are the
		// server's values for 鼎盛地产.
		Intent intent = new Intent().putExtra("stock", new StockItem(key, key.split("_")[2], "", 3.12, -6.87));
		StockDetail d = Robolectric.buildActivity(StockDetail.class, intent).setup().get();
		// its worker's answer is in the main queue once the worker has ended
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
			for (StackTraceElement e : t.getValue())
				if (e.getClassName().startsWith(StockDetail.class.getName() + "$"))
					t.getKey().join(10000);
		shadowOf(Looper.getMainLooper()).idle();
		return d;
	}

	@Test
	public void quoteDetailShowsTheServersFieldsAndBackCloses() throws Exception {
		StockDetail d = detail("sh_600346_鼎盛地产");
		View v = d.getWindow().getDecorView();
		assertEquals("鼎盛地产", text(v, R.id.tv_stock_detail_name));
		assertEquals("3.12", text(v, R.id.tv_stock_detail_price));
		assertEquals("-6.87%", text(v, R.id.tv_stock_detail_priceChange));
		assertEquals("3.33", text(v, R.id.tv_stock_detail_todayOpen));
		assertEquals("3.35", text(v, R.id.tv_stock_detail_preClose));
		assertEquals("3.69", text(v, R.id.tv_stock_detail_highLimit));
		// The share count is shown as a double, which is why the text ends in ".0".
		assertEquals("24102.0", text(v, R.id.tv_stock_detail_stockNum));
		assertEquals("休市-正常状态", text(v, R.id.tv_stock_detail_tradingPhaseState));

		d.findViewById(R.id.layout_stock_detail_back).performClick();
		assertTrue(d.isFinishing());

		// a key the server doesn't know leaves the fields as they were
		v = detail("sh_000000_无此股").getWindow().getDecorView();
		// The fields keep their "--" placeholder when the server has no data for the key.
		assertEquals("--", text(v, R.id.tv_stock_detail_price));
		assertEquals("--", text(v, R.id.tv_stock_detail_tradingPhaseState));
	}

	@Test
	public void stockItemSignsFollowThePercent() {
		// The four-argument form takes name, price, change and percent.
		StockItem up = new StockItem("黄金", 1283.05, 5.05, 0.39), down = new StockItem("白银", 17.32, -0.104, -0.6),
				flat = new StockItem("铜", 2.064, 0, 0);
		assertEquals("+5.05 +0.39%", up.getPriceChangeStr() + " " + up.getPriceChangePercentStr());
		// -0.104 is rounded to "-0.10" and -0.6 is padded to "-0.60%".
		assertEquals("-0.10 -0.60%", down.getPriceChangeStr() + " " + down.getPriceChangePercentStr());
		// A zero change still shows "+0.00", but a zero percent has no sign; zero counts as a
		// rise.
		assertEquals("+0.00 0.00%", flat.getPriceChangeStr() + " " + flat.getPriceChangePercentStr());
		assertTrue(flat.isPriceUp());
		assertFalse(down.isPriceUp());
		// from the server's price and percent the change is price - price / (1 + p/100)
		assertEquals("-0.23", new StockItem("k", "n", "c", 3.12, -6.87).getPriceChangeStr());
	}

	@Test
	public void detailNeedsEveryKeyAndNamesThePhase() throws Exception {
		String[] keys = {"New", "Open", "LastPx", "PreClose", "PremiumRate", "High", "Low", "HighLimit", "LowLimit",
				"HQJSD1", "HQJSD2", "PERatio1", "PERatio2", "StockNum", "NumTrades", "TotalVolumeTrade", "TotalValueTrade",
				"TotalBidQty", "TotalOfferQty", "WeightedAvgBidPx", "WeightedAvgOfferPx", "NetValue", "PreNetValue",
				"TotalLongPosition"};
		JSONObject json = new JSONObject();
		// Key i gets the value i + 0.5, so a field's number shows which key it came from.
		for (int i = 0; i < keys.length; i++)
			json.put(keys[i], i + 0.5);
		// All listed keys but no TradingPhaseCode: fromJson gives null.
		assertNull(StockItemDetail.fromJson(json));
		json.put("TradingPhaseCode", "H1");
		StockItemDetail item = StockItemDetail.fromJson(json);
		// 2.5 is the value of index 2, "LastPx", so the day's close is read from LastPx.
		assertEquals(2.5, item.getTodayClose(), 0);
		assertEquals("临时停牌-全天停牌", item.getTradingPhaseStateStr());
		item.setTradingPhaseState("X9");
		// A phase code with no known name is shown as "-".
		assertEquals("-", item.getTradingPhaseStateStr());
	}
}
