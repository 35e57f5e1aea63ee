package com.obbenor.woodstock.ebXML;

import com.obbenor.woodstock.packager.dataflow.FinalReport;
import com.obbenor.woodstock.workflow.Document;

/** Document and pipeline helpers of the ebXML messaging. */
public class Utils {
    /** The body of a workflow document. */
    public static byte[] streamFromDB(Document doc) throws Exception {
        try (java.io.InputStream in = doc.getInputStream()) {
            return in.readAllBytes();
        }
    }

    /** Makes the bytes the body of a workflow document. */
    public static void streamToDB(Document doc, byte[] body) {
        doc.setBody(body);
    }

    /** Throws the error of the stage that failed a packaging pipeline, as its final report names it. */
    public static void findPipelineReportException(FinalReport report) throws Exception {
        if (!"SUCCESS".equals(report.runXpathExpression("/stages/@status").str()))
            throw new Exception("The packaging pipeline ended " + report.runXpathExpression("/stages/@status").str() + ": stage "
                    + report.runXpathExpression("/stages/stage[exception-class][1]/@name").str() + ": "
                    + report.runXpathExpression("/stages/stage[exception-class][1]/exception-message").str());
    }
}
