package com.ibm.b2b.apiint.messagedefinitions.messages.xml.aggregator;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "status", "members" })
@XmlRootElement(name = "AggregatorResponse")
public class AggregatorResponse extends XMessage {

	@XmlElement(name = "Status")
	protected AggregatedState status;
	@XmlElement(name = "Members")
	protected AggregatorResponse.Members members;

	public AggregatedState getStatus() {
		return status;
	}

	public void setStatus(AggregatedState value) {
		this.status = value;
	}

	public AggregatorResponse.Members getMembers() {
		return members;
	}

	public void setMembers(AggregatorResponse.Members value) {
		this.members = value;
	}

	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "member" })
	public static class Members {

		@XmlElement(name = "Member")
		protected List<AggregatorResponse.Members.Member> member;

		public List<AggregatorResponse.Members.Member> getMember() {
			if (member == null) {
				member = new ArrayList<AggregatorResponse.Members.Member>();
			}
			return this.member;
		}

		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "memberId", "memberName", "instances" })
		public static class Member {

			@XmlElement(name = "MemberId")
			protected String memberId;
			@XmlElement(name = "MemberName")
			protected String memberName;
			@XmlElement(name = "Instances")
			protected AggregatorResponse.Members.Member.Instances instances;

			public String getMemberId() {
				return memberId;
			}

			public void setMemberId(String value) {
				this.memberId = value;
			}

			public String getMemberName() {
				return memberName;
			}

			public void setMemberName(String value) {
				this.memberName = value;
			}

			public AggregatorResponse.Members.Member.Instances getInstances() {
				return instances;
			}

			public void setInstances(AggregatorResponse.Members.Member.Instances value) {
				this.instances = value;
			}

			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "", propOrder = { "instance" })
			public static class Instances {

				@XmlElement(name = "Instance")
				protected List<AggregatorResponse.Members.Member.Instances.Instance> instance;

				public List<AggregatorResponse.Members.Member.Instances.Instance> getInstance() {
					if (instance == null) {
						instance = new ArrayList<AggregatorResponse.Members.Member.Instances.Instance>();
					}
					return this.instance;
				}

				@XmlAccessorType(XmlAccessType.FIELD)
				@XmlType(name = "", propOrder = { "instanceId", "status" })
				public static class Instance {

					@XmlElement(name = "InstanceId")
					protected String instanceId;
					@XmlElement(name = "Status")
					protected String status;

					public String getInstanceId() {
						return instanceId;
					}

					public void setInstanceId(String value) {
						this.instanceId = value;
					}

					public String getStatus() {
						return status;
					}

					public void setStatus(String value) {
						this.status = value;
					}

				}

			}

		}

	}

}
