/*
 * Checks the cart table directly. Three lines in two types, one of them with count 0, give
 * per-line and per-type counts, totals and the count-only list. Update, delete by id and clean
 * then change them. It adds lines with Harness's static cart but does not extend Harness.
 */
package com.misatix.lenglian.db;

import static com.misatix.lenglian.Harness.cart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.misatix.lenglian.bean.ShoppingCart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The cart rules that the goods and order screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

	@Test
	public void cartLinesByTypeAndProductTotalsAndCleaning() {
		DatabaseHelper db = DatabaseHelper.getInstance();
		cart("1", "2", 3, 1.5);
		cart("2", "1", 1, 10);
		// Counts sum to 3 + 1 + 0 = 4, and type 1 holds 3 + 0 = 3. The price is 3 × 1.5 + 1 × 10 +
		// 0 × 7 = 14.5. Only getAllCountCarts leaves out the count-0 line, so it lists 2 of the 3
		// lines.
		cart("1", "5", 0, 7);
		assertEquals(3, db.getCurrentCart("1", "2").getCount());
		assertEquals(1, db.getCurrentCart("2", "1").getCount());
		assertNull(db.getCurrentCart("1", "1"));
		assertEquals(3, db.getOneTypeCount("1"));
		assertEquals(4, db.getTotalCount());
		assertEquals(14.5, db.getTotalPrice(), 1e-9);
		assertEquals(2, db.getAllCountCarts().size());

		ShoppingCart sc = db.getCurrentCart("2", "1");
		sc.setCount(4);
		db.updateCart(sc);
		assertEquals(4, db.getCurrentCart("2", "1").getCount());
		// Updating a line changes its count in place, so there are still 3 lines.
		assertEquals(3, db.getAllCarts().size());
		db.deleteCartById(sc.getId());
		assertNull(db.getCurrentCart("2", "1"));
		db.cleanCart();
		assertEquals(0, db.getAllCarts().size());
	}
}
