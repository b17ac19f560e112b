package com.caltetix.mall.presenter;

import static org.junit.Assert.assertEquals;

import com.caltetix.mall.ServerTest;
import com.caltetix.mall.model.Product;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;

public class ProductPresenterTest extends ServerTest {

	private final boolean[] done = new boolean[1];
	private final ArrayList<Object> got = new ArrayList<Object>();
	private final Function.StateRequest state = new Function.StateRequest() {
		public void onComplete(int s) {
			got.add(s);
			done[0] = true;
		}
	};

	@Before
	public void login() {
		signIn();
	}

	@Test
	public void detailHasSpecsPicturesAndTheImagesOfItsDescription() throws Exception {
		ProductPresenter.GetProductDetail2(context, "101", new Function.ProductRequest2() {
			public void onSuccess(int into, Product product, ArrayList<String> imgs) {
				got.add(product);
				got.add(imgs);
				done[0] = true;
			}

			public void onFailure(int in) {
				done[0] = true;
			}
		});
		await(done);
		Product product = (Product) got.get(0);
		assertEquals("星辰手机 X1", product.Name);
		assertEquals(3, product.Picurls.size());
		assertEquals(2, product.Spec.length());
		assertEquals(2, ((ArrayList<?>) got.get(1)).size());
	}

	@Test
	public void addingToTheCartNeedsASpecAndRaisesTheCount() throws Exception {
		ProductPresenter.AddCart(context, "101", "", 1, state);
		await(done);
		done[0] = false;
		ProductPresenter.AddCart(context, "101", "1,4", 2, state);
		await(done);
		done[0] = false;
		GetUpdateInfoPresenter.getCarCont(context, new Function.AmountChange() {
			public void onChange(int amount) {
				got.add(amount);
				done[0] = true;
			}
		});
		await(done);
		assertEquals(0, got.get(0));
		assertEquals(1, got.get(1));
		assertEquals(2, got.get(2));
	}
}
