/*
 * Checks under Robolectric that Db's shared database is open once the app has started, and that
 * StaticDatasDao reads back the service detail types seeded for each service type.
 */
package com.jalritec.westairport.android.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalritec.westairport.android.bean.ServiceDetailTypeBean;
import com.jalritec.westairport.android.db.dao.StaticDatasDao;
import com.jalritec.westairport.android.system.AirportApp;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DbTest {

	@Test
	public void createdDatabaseHoldsTheSeededServiceTypes() {
		assertTrue(Db.getInstance(AirportApp.context).getSQLiteDatabase().isOpen());
		StaticDatasDao dao = new StaticDatasDao(AirportApp.context);

		List<ServiceDetailTypeBean> food = dao.getServiceDetailTypes(1);
		assertEquals(3, food.size());
		assertEquals(101, food.get(0).mTypeId);
		assertEquals(9, dao.getServiceDetailTypes(2).size());
		assertEquals("贵宾服务", dao.getServiceDetailTypes(4).get(0).mTypeName);
		// Service type 0 has no seeded rows, so the query gives an empty list that can still be
		// sized.
		assertEquals(0, dao.getServiceDetailTypes(0).size());
	}
}
