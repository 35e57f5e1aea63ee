package com.obbenor.woodstock.packager.dataflow;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obbenor.woodstock.packager.dataflow.dt.DocumentReaderDT;
import com.obbenor.woodstock.packager.dataflow.dt.DocumentWriterDT;
import com.obbenor.woodstock.packager.dataflow.dt.Headers;
import com.obbenor.woodstock.packager.dataflow.dt.MIMEHeader;
import com.obbenor.woodstock.packager.dataflow.dt.MIMEPackerDT;
import com.obbenor.woodstock.packager.dataflow.dt.MultipartPackerDT;
import com.obbenor.woodstock.packager.dataflow.dt.SmimeDTMap;
import com.obbenor.woodstock.services.soa.common.SingletonSchedulerWrapper;
import com.obbenor.woodstock.workflow.Document;

import org.junit.jupiter.api.Test;

/** A pipeline that is built wrong fails in its final report, naming the stage and the error. */
class DataFlowStageTest {
	private static DTInitParams headers(Headers headers) {
		DTInitParams params = new DTInitParams();
		params.setObjectParam("HEADERS", headers);
		return params;
	}

	@Test
	void badPipelinesFailInTheReport() throws Exception {
		DTInitParams read = new DTInitParams();
		read.setDocumentParam("INPUT_DOCUMENT", new Document());
		DataFlowStage reader = new DataFlowStage(SingletonSchedulerWrapper.instance(), DocumentReaderDT.class, new SmimeDTMap(), read);
		Headers multipart = new Headers();
		MIMEHeader type = new MIMEHeader("content-type", "multipart/related");
		type.addParameter("boundary", Headers.createBoundary());
		multipart.addHeader(type);
		DTInitParams pack = headers(multipart);
		pack.setIntParam("NUM_PARTS", 2);
		DataFlowStage part = new DataFlowStage(SingletonSchedulerWrapper.instance(), MIMEPackerDT.class, null, headers(new Headers()));
		DataFlowStage multipartStage = new DataFlowStage(SingletonSchedulerWrapper.instance(), MultipartPackerDT.class, null, pack);
		DTInitParams write = new DTInitParams();
		write.setDocumentParam("OUTPUT_DOCUMENT", new Document());
		DataFlowStage writer = new DataFlowStage(SingletonSchedulerWrapper.instance(), DocumentWriterDT.class, null, write);
		reader.addDownstreamStage(part);
		multipartStage.addDownstreamStage(writer);
		part.addDownstreamStage(multipartStage);

		FinalReport report = writer.waitForFinalReport(5000);
		assertEquals("FAILED", report.runXpathExpression("/stages/@status").str());
		assertEquals("MultipartPackerDT", report.runXpathExpression("/stages/stage[exception-class]/@name").str());
		assertEquals("NUM_PARTS is 2 but 1 parts are linked", report.runXpathExpression("/stages/stage/exception-message").str());

		DataFlowStage noInput = new DataFlowStage(SingletonSchedulerWrapper.instance(), DocumentReaderDT.class, new SmimeDTMap(), new DTInitParams());
		noInput.addDownstreamStage(new DataFlowStage(SingletonSchedulerWrapper.instance(), DocumentWriterDT.class, null, write));
		report = noInput.waitForFinalReport(5000);
		assertEquals("java.lang.IllegalArgumentException", report.runXpathExpression("/stages/stage/exception-class").str());
		assertEquals("SHUTDOWN", report.runXpathExpression("/stages/stage[2]/@status").str());
	}
}
