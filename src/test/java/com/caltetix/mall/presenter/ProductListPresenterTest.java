package com.caltetix.mall.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.caltetix.mall.ServerTest;
import com.caltetix.mall.model.Product;
import com.caltetix.mall.model.Sort;

import java.util.ArrayList;

import org.json.JSONArray;
import org.junit.Test;

public class ProductListPresenterTest extends ServerTest {

	@Test
	public void categoriesStartWithTheHomeTabAndCarrySubCategories() throws Exception {
		final boolean[] done = new boolean[1];
		final ArrayList<ArrayList<Sort>> got = new ArrayList<ArrayList<Sort>>();
		ProductListPresenter.GetProductSort(context, new Function.ProductSortRequest() {
			public void onSuccess(ArrayList<Sort> sorts) {
				got.add(sorts);
				done[0] = true;
			}

			public void onFailure(int in) {
				done[0] = true;
			}
		});
		await(done);
		ArrayList<Sort> sorts = got.get(0);
		assertEquals("首页", sorts.get(0).cat_name);
		assertNull(sorts.get(0).list);
		assertEquals("数码", sorts.get(1).cat_name);
		assertEquals("手机", sorts.get(1).list.get(0).cat_name);
	}

	@Test
	public void productPagesEndWithAnEmptyPage() throws Exception {
		final boolean[] done = new boolean[1];
		final ArrayList<Object> got = new ArrayList<Object>();
		Function.ProductListRequest view = new Function.ProductListRequest() {
			public void onSuccess(ArrayList<Product> products) {
				got.add(products);
			}

			public void noMore(Boolean isNoMore) {
				got.add(isNoMore);
				done[0] = true;
			}

			public void onFailure(int in) {
				done[0] = true;
			}
		};
		ProductListPresenter.GetProductListDetail(context, "21", 1, view);
		await(done);
		ArrayList<?> first = (ArrayList<?>) got.get(0);
		assertEquals(3, first.size());
		assertEquals("星辰手机 X1", ((Product) first.get(0)).Name);
		assertEquals(false, got.get(1));
		done[0] = false;
		got.clear();
		ProductListPresenter.GetProductListDetail(context, "21", 2, view);
		await(done);
		assertTrue(((ArrayList<?>) got.get(0)).isEmpty());
		assertEquals(true, got.get(1));
	}

	@Test
	public void appPageByIdHasItsTitleAndRows() throws Exception {
		final boolean[] done = new boolean[1];
		final Object[] got = new Object[2];
		ProductListPresenter.GetCustomAppPager(context, "2", new Function.AppPagerReuest() {
			public void onSuccess(String title, JSONArray content) {
				got[0] = title;
				got[1] = content;
				done[0] = true;
			}

			public void onFailure(String msg) {
				done[0] = true;
			}
		});
		await(done);
		assertEquals("数码专场", got[0]);
		assertEquals("aid", ((JSONArray) got[1]).getJSONArray(0).getJSONObject(0).getString("type"));
	}
}
