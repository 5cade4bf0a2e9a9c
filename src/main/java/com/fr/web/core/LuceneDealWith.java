/*
 * Answers a search request with a JSON array of matching HTML pages, using a Lucene index that is
 * built on first use. dealWithRequest passes the search word to SearchManager, which asks
 * IndexManager whether the index folder holds anything. If it is empty, IndexManager walks the
 * "files" folder beside the environment path and indexes every .html or .htm file it finds. Hits
 * come back as SearchResultBean objects, whose title and relative path are written to the response
 * as JSON. The Reader form of readFileContent turns parsed page text into the string that gets
 * indexed.
 */
package com.fr.web.core;

import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.util.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.TermPositionVector;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.Searcher;
import org.apache.lucene.search.highlight.Highlighter;
import org.apache.lucene.search.highlight.QueryScorer;
import org.apache.lucene.search.highlight.SimpleFragmenter;
import org.apache.lucene.search.highlight.TokenSources;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;

/**
 * Dealwith lucene search of request
 */
public class LuceneDealWith {

    /**
     * Field name under which page text is indexed and parsed for queries; the indexer and the
     * query parser both use it, so they stay in step.
     */
    private static String CONTENT_NAME = "content";

    /**
     * Expects a non-empty searchWord parameter; otherwise a ServletException is raised before any
     * output is written. Each hit becomes {title, path}, where path is a javascript: URL calling
     * link() with the page's relative path, e.g. relatePath files/a/b.html gives javascript:
     * link('files/a/b.html'). No hits still writes [].
     */
    public static void dealWithRequest(HttpServletRequest req, HttpServletResponse res) throws Exception {
        PrintWriter writer = WebUtils.createPrintWriter(res);
        String query = WebUtils.getHTTPRequestParameter(req, "searchWord");
        if (StringUtils.isEmpty(query)) throw new ServletException("No query is specified.");
        SearchManager sm = new SearchManager(query);
        List result = sm.search();
        JSONArray ja = new JSONArray();
        for (int i = 0; i < result.size(); i++) {
            JSONObject jo = new JSONObject();
            jo.put("title", ((SearchResultBean) result.get(i)).getHtmlTitle());
            jo.put("path", "javascript: link('" + ((SearchResultBean) result.get(i)).getRelatePath() + "')");
            ja.put(jo);
        }
        // The writer is closed after flushing, so nothing more can be written to this response.
        writer.write(ja.toString());
        writer.flush();
        writer.close();
    }

    private static void search(String query, PrintWriter writer, Directory directory, Analyzer analyzer) throws Exception {
        Query parsedQuery = new QueryParser(CONTENT_NAME, analyzer).parse(query);
        IndexReader reader = IndexReader.open(directory);
        Searcher searcher = new IndexSearcher(directory);
        parsedQuery = parsedQuery.rewrite(reader);
        Hits hits = searcher.search(parsedQuery);
        Highlighter hight = new Highlighter(new QueryScorer(parsedQuery));
        hight.setTextFragmenter(new SimpleFragmenter(50));
        JSONArray ja = new JSONArray();
        for (int i = 0; i < hits.length(); i++) {
            String path = hits.doc(i).get("path");
            String title = hits.doc(i).get("title");
            String content = hits.doc(i).get(CONTENT_NAME);
            TermPositionVector tpv = (TermPositionVector) reader.getTermFreqVector(hits.id(i), CONTENT_NAME);
            TokenStream ts = TokenSources.getTokenStream(tpv);
            hight.getBestFragments(ts, content, 5, "...");
            JSONObject jo = new JSONObject();
            jo.put("index", i);
            jo.put("title", title);
            jo.put("path", path);
            ja.put(jo);
        }
        writer.write(ja.toString());
        reader.close();
        if (searcher != null) searcher.close();
    }

    /**
     * Reads the Reader to its end in 1024-char chunks, appending each chunk, then closes it; an
     * empty source yields "" and line breaks are kept as read.
     */
    public static String readFileContent(Reader r) throws IOException {
        char[] cbuf = new char[1024];
        int len = 0;
        String content = "";
        while ((len = r.read(cbuf)) != -1) {
            content += new String(cbuf, 0, len);
        }
        r.close();
        return content;
    }

    /**
     * Decodes the file with the given charset and joins its lines with no separator, since
     * readLine strips line terminators: a file holding "a", a newline and "b" gives "ab". An
     * unknown encoding name fails with an IOException from InputStreamReader.
     */
    public static String readFileContent(String sFileName, String encoding) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(sFileName), encoding));
        String sLine = new String();
        String sReturn = new String();
        while ((sLine = reader.readLine()) != null)
            sReturn += sLine;
        reader.close();
        return sReturn;
    }

    /**
     * Runs one query: the word is parsed with StandardAnalyzer against the content field, and each
     * hit's stored fields are copied into a SearchResultBean.
     */
    private static class SearchManager {
        private String searchWord;
        private IndexManager indexManager;
        private Analyzer analyzer;

        public SearchManager(String word) {
            searchWord = word;
            indexManager = new IndexManager();
            analyzer = new StandardAnalyzer();
        }

        /**
         * Failures do not propagate: if the index cannot be built, the searcher cannot open or the
         * word does not parse, the stack trace is printed and whatever was collected so far is
         * returned, possibly an empty list.
         */
        public List search() {
            List result = new ArrayList();
            //判断indexDir是否已经存在
            if (false == indexManager.ifIndexExist()) {

                try {
                    // createIndex returns false when the data folder is missing, leaving nothing
                    // to search.
                    if (false == indexManager.createIndex()) return result;
                } catch (IOException e) {
                    e.printStackTrace();
                    return result;
                }

            }

            IndexSearcher indexSearcher = null;
            try {
                // If opening fails, indexSearcher stays null and the search step below is skipped.
                indexSearcher = new IndexSearcher(indexManager.getIndexDir());
            } catch (IOException e) {
                e.printStackTrace();
            }
            QueryParser queryParser = new QueryParser(CONTENT_NAME, analyzer);
            Query query = null;
            try {
                query = queryParser.parse(searchWord);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (null != query) {
                // Logs the query to standard output in the form the analyzer produced for the
                // content field.
                System.out.println("Searching for: " + query.toString(CONTENT_NAME));
            }
            if (null != query && null != indexSearcher) {

                Hits hits = null;
                try {
                    hits = indexSearcher.search(query);
                    // Hits come in Lucene's relevance order, so the list keeps the best matches
                    // first.
                    for (int i = 0; i < hits.length(); i++) {
                        SearchResultBean bean = new SearchResultBean();
                        bean.setHtmlPath(hits.doc(i).get("path"));
                        bean.setHtmlTitle(hits.doc(i).get("title"));
                        bean.setRelatePath(hits.doc(i).get("relatePath"));

                        result.add(bean);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The searcher is closed whenever it was opened, including after an IOException during
            // the search.
            if (null != indexSearcher) {
                try {
                    indexSearcher.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return result;
        }
    }

    /**
     * Owns the two folder locations and builds the index from the HTML files under the data
     * folder.
     */
    private static class IndexManager {
        private String dataDir = "";
        private String indexDir = "";

        /**
         * With an environment path of /app/env/, the parent is /app, so dataDir is /app/files, and
         * indexDir is the path with indexDir appended directly, /app/env/indexDir.
         */
        public IndexManager() {
            //get the path of current engine and location of files
            String path = FRContext.getCurrentEnv().getPath();
            File filePath = new File(path);
            String chPath = filePath.getParent();
            // getParent drops the trailing separator, so one is added back before the folder name.
            if (!chPath.endsWith(File.separator)) chPath += File.separator;
            dataDir = chPath + "files";
            indexDir = path + "indexDir";
        }

        /**
         * Returns true at once when the index folder already has entries, so an existing index is
         * not rebuilt even if the HTML files change; returns false when the data folder does not
         * exist.
         */
        public boolean createIndex() throws IOException {
            if (true == ifIndexExist()) return true;
            File dataDirectory = new File(dataDir);
            if (!dataDirectory.exists()) return false;
            dataDirectory.listFiles();

            // Passing true creates the index folder afresh, and the IndexWriter's create flag
            // starts a new index instead of appending to one.
            FSDirectory directory = FSDirectory.getDirectory(indexDir, true);
            Analyzer analyzer = new StandardAnalyzer();
            IndexWriter writer = new IndexWriter(directory, analyzer, true);
            // optimize merges segments once every document is added; the finally block closes the
            // writer even if the walk throws, releasing its lock on the index.
            try {
                addIndexDocument(dataDirectory, writer, "files");
                writer.optimize();
            } finally {
                writer.close();
            }

            return true;
        }

        /**
         * Walks the tree depth first from file; sFile carries the path relative to the data
         * folder's parent, starting at files, so dataDir/x/y.html is stored with relatePath
         * files/x/y.html.
         */
        private void addIndexDocument(File file, IndexWriter writer, String sFile) throws IOException {
            if (file.getName().endsWith(".html") ||
                    file.getName().endsWith(".htm")
                    ) {
                HTMLDocParser doc = new HTMLDocParser(file.getAbsolutePath());
                String title = doc.getTitle();
                String content = LuceneDealWith.readFileContent(doc.getContent());
                Document document = new Document();
                // path and relatePath are stored only to be returned with hits; title and content
                // are tokenized so they can be matched, and content also keeps term positions and
                // offsets.
                document.add(new Field("path", file.getAbsolutePath(), Field.Store.YES, Field.Index.NO));
                document.add(new Field("title", title, Field.Store.YES, Field.Index.TOKENIZED));
                document.add(new Field("relatePath", sFile, Field.Store.YES, Field.Index.NO));

                document.add(new Field(CONTENT_NAME, content, Field.Store.YES, Field.Index.TOKENIZED, Field.TermVector.WITH_POSITIONS_OFFSETS));
                // A failure to add one document is printed and skipped, so the remaining files are
                // still indexed.
                try {
                    writer.addDocument(document);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // For a plain file listFiles returns null, which ends the recursion; a directory's
            // children are visited in whatever order the file system lists them.
            File[] files = file.listFiles();
            if (files != null)
                for (int i = 0; i < files.length; i++) {
                    addIndexDocument(files[i], writer, sFile + "/" + files[i].getName());
                }
        }

        /**
         * Has a side effect: a missing index folder is created. Returns true only when the folder
         * holds at least one entry, which is how SearchManager decides whether createIndex must
         * run.
         */
        public boolean ifIndexExist() {
            File indexDirFile = new File(indexDir);
            if (!indexDirFile.exists()) {
                Utils.mkdirs(indexDirFile);
            }
            File[] files = indexDirFile.listFiles();
            if (0 < files.length) return true;

            return false;
        }

        public String getDataDir() {
            return dataDir;
        }

        public String getIndexDir() {
            return indexDir;
        }
    }

    /**
     * Carries one hit's stored fields: the absolute file path, the page title and the path
     * relative to the data folder's parent.
     */
    public static class SearchResultBean {
        private String htmlPath;
        private String htmlTitle;
        private String relatePath;

        public String getHtmlPath() {
            return htmlPath;
        }

        public void setHtmlPath(String htmlPath) {
            this.htmlPath = htmlPath;
        }

        public String getHtmlTitle() {
            return htmlTitle;
        }

        public void setHtmlTitle(String htmlTitle) {
            this.htmlTitle = htmlTitle;
        }

        public void setRelatePath(String spath) {
            relatePath = spath;
        }

        public String getRelatePath() {
            return relatePath;
        }
    }
}
