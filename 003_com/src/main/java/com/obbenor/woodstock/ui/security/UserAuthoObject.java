/*
 * Connects the UI's UserAutho form objects to the security layer for creating, saving, looking up,
 * listing and removing users. Both create and save bring group and permission membership in line
 * with the form by comparing the sets it started with against the sets now chosen. save also
 * reloads the user, and when an old password is present and the policy keeps history, it records
 * that password.
 */
package com.obbenor.woodstock.ui.security;

import com.obbenor.woodstock.security.PwdPolicy;
import com.obbenor.woodstock.security.SecurityManager;
import com.obbenor.woodstock.security.User;
import com.obbenor.woodstock.security.UserXPerm;
import com.obbenor.woodstock.ui.EntityObject;
import com.obbenor.woodstock.ui.UserAutho;
import com.obbenor.woodstock.util.CommonUtil;
import com.obbenor.woodstock.util.PasswordUtil;

import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

public class UserAuthoObject {

	public UserAuthoObject() {
	}

	/**
	 * Keys in the original set but not the tmp set are removed, and keys in tmp but not original
	 * are added, skipping "false" entries. For example, original {a,b} and tmp {b,c} removes a,
	 * adds c and leaves b alone.
	 */
	private void updateGroupsAndPerms(UserAutho obj) {
		String userName = obj.getUserName();
		
		String key = null;
		Collection<String> origList = new HashSet<String>(obj.getOriginalGroups());
		Collection<String> tmpList =  new HashSet<String>(obj.getTmpGroups());
		Iterator<String> itr = origList.iterator();
		while (itr.hasNext()) {
			key = itr.next();
			if (! key.equals("false")) {
				if (tmpList.contains(key) == false) {
					SecurityManager.getInstance().removeUserFromGroup(key, userName);
				}
			}
		}
		
		//need to reset super flag if previously set
		//will reset again if applicable
		obj.setSuper(false);
		itr = tmpList.iterator();
		while (itr.hasNext()) {
			key = itr.next();
			if (! key.equals("false")) {
				if (origList.contains(key) == false) {
					SecurityManager.getInstance().addUserToGroup(key, userName);				
				}
			}
			// The check runs for every tmp key, including ones already in the original set, so the
			// flag cleared above is set again whenever "super" is still chosen.
			if (key.equals("super")) {
				obj.setSuper(true);
			}
		}
		
		// Permissions
		origList = obj.getOriginalPerms();
		tmpList = obj.getTmpPerms();
		itr = origList.iterator();
		while (itr.hasNext()) {
			key = itr.next();
			if (! key.equals("false")) {
				if (tmpList.contains(key) == false) {
					//cache will be updated at the bottom, avoid remove the
					//permission for every cycle.
					UserXPerm.removeWithoutRefreshCache(userName, key);
				}
			}
		}
		
		itr = tmpList.iterator();
		while (itr.hasNext()) {
			key = itr.next();
			if (! key.equals("false")) {
				if (origList.contains(key) == false) {
					// Unlike removals, each addition goes through the security manager singleton.
					SecurityManager.getInstance().addPermissionToUser(userName, key, false, false);
				}
			}
		}
		
		//update the cache
		CommonUtil.handleCacheUpdate("UserCache",obj.getUserName());
	}

	public void save(UserAutho obj) {
		obj.getUserName();
		// The user is fetched before memberships change and is then passed to obj.save.
		User u = SecurityManager.getInstance().getUser(obj.getUserName());
		updateGroupsAndPerms(obj);		
		obj.save(u);
		
		
		// The user is reloaded after being persisted so the security manager reflects the new
		// state.
		SecurityManager.getInstance().reloadUser(obj.getUserName());

		// update user password history
		if (obj.getOldPassword() != null) {			
			String policyid = obj.getPolicyID();
			PwdPolicy pwdPol =  null;
			// History is written only when the policy id is non-empty, the policy exists and it
			// keeps at least one entry; otherwise the "Cannot find" debug message is logged.
			if (policyid != null && policyid.length() > 0) {
				pwdPol = SecurityManager.getInstance().getPwdPolicy(policyid);
				if (pwdPol != null && pwdPol.getNumHistEntries() > 0) {
					boolean ret = pwdPol.updatePasswordHistory(obj.getUserName(), obj.getOldPassword(), obj.getOldSalt(),obj.getOldPasswordDate());
					if(!ret && EntityObject.LOG.debug){
						EntityObject.LOG.logDebug("[UserAuthoObject] The PwdHistory is not update successfully for  [ " + obj.getUserName() + " ].");
					}
				} else {
					if(EntityObject.LOG.debug) {
						EntityObject.LOG.logDebug("[UserAuthoObject] Cannot find PwdPolicy [ " + policyid + " ].");
					}
				}
				
			}
		}
		
	}

	public String create(UserAutho obj) {
		// hash the password unless it is marked "not applicable"
		if (!obj.getUserPassword().equalsIgnoreCase("not applicable")) {
			byte salt[] = PasswordUtil.getSalt();
			String newPass = PasswordUtil.hashPassword(obj.getUserPassword(), salt);
			obj.setUserPassword(newPass);		
			obj.setUserPasswordSalt(PasswordUtil.getEncodedSalt(salt));
		}
		// The user is stored before memberships are updated, so groups and permissions refer to an
		// existing user.
		obj.save();
		updateGroupsAndPerms(obj);

		return obj.getUserName();
	}


	public void remove(String id) {
		User.remove(id);
	}

	public UserAutho findByPrimaryKey(String pk) {
		UserAutho ret = null;
		if (EntityObject.LOG.debug)
			EntityObject.LOG.logDebug("SHN Entering security manager getUser");

		User u = SecurityManager.getInstance().getUser(pk);

		if (u != null) {
			u.loadExt(null);
			ret = new UserAutho(u);
		} 
		else
		{
			// An unknown key yields an empty UserAutho rather than null.
			ret = new UserAutho();
		}
		return ret;
	}

	public Enumeration findAllUserAuthos() {
		// Each User is wrapped in a new UserAutho in the same order.
		Vector v = SecurityManager.getInstance().listAllUsers();

		int z = v.size();
		Vector y = new Vector(z);

		for (int i = 0; i < z; i++)
			y.addElement(new UserAutho((User) v.elementAt(i)));

		return y.elements();
	}

}
