/*
 * Copies fields between contact or group models and ScopeModel in both directions, building a new
 * object each time. Each method dereferences its argument immediately, so the argument must be
 * non-null.
 */
package com.cydetia.view.feed.util;

import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.feed.model.ScopeModel;

/**
 * 联系人、群组与范围模型之间的转换
 */
public class ScopeConvertor {

	public static ScopeModel contactToScope(MContactPerson person) {
		ScopeModel scope = new ScopeModel();
		scope.setID(person.getpID());
		scope.setName(person.getpName());
		scope.setPy(person.getPy());
		scope.setJm(person.getJm());
		// The department is stored in the description field, so scopeToContact turns the
		// description back into the department.
		scope.setDesc(person.getDep());
		scope.setLogo(person.getLogo());
		return scope;
	}

	public static MContactPerson scopeToContact(ScopeModel scope) {
		MContactPerson person = new MContactPerson();
		person.setpID(scope.getID());
		person.setpName(scope.getName());
		person.setPy(scope.getPy());
		person.setJm(scope.getJm());
		person.setDep(scope.getDesc());
		person.setLogo(scope.getLogo());
		return person;
	}

	/**
	 * Groups set only ID, name and description. Pinyin, short name and logo stay unset, and
	 * scopeToGroup drops them if the scope carries any.
	 */
	public static ScopeModel groupToScope(MGroup group) {
		ScopeModel scope = new ScopeModel();
		scope.setID(group.getgID());
		scope.setName(group.getgName());
		scope.setDesc(group.getDesc());
		return scope;
	}

	public static MGroup scopeToGroup(ScopeModel scope) {
		MGroup group = new MGroup();
		group.setgID(scope.getID());
		group.setgName(scope.getName());
		group.setDesc(scope.getDesc());
		return group;
	}
}
