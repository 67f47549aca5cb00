package it.uniroma1.lcl.wosit.wsi.algorithms;

import it.uniroma1.lcl.jlt.dev.util.condition.PercentageCondition;
import it.uniroma1.lcl.jlt.jgrapht.WeightedLabeledEdge;
import it.uniroma1.lcl.jlt.util.Pair;
import it.uniroma1.lcl.wosit.Configuration;
import it.uniroma1.lcl.wosit.wsi.data.Cluster;
import it.uniroma1.lcl.wosit.wsi.data.Clustering;
import it.uniroma1.lcl.wosit.wsi.data.WordGraph;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Prunes the word graph by local density scores (triangles, squares, diamonds) and keeps only the
 * vertices or edges that score at or above the CoCu threshold.
 */
public class SquaT extends GraphClusteringAlgorithm<String>{
	private static final Log log = LogFactory.getLog(SquaT.class);
	private boolean anyEdgeRemoved = true;
	Configuration config = Configuration.getInstance();

	public SquaT (WordGraph g)
	{
		super(g);
	}
	
	/**
	 * The config flag selects the mode; only edge mode updates anyEdgeRemoved.
	 */
	@Override
	public void makeClustering()
	{
		if(config.getvertexSquat())
			makeVertexClustering();
		else
			makeEdgeClustering();
	}
	
	/**
	 * Scores are computed before the target word is removed, so its edges count toward every
	 * neighbour's score. Only vertices on a kept edge reach the new graph, so a vertex left with
	 * no kept edges disappears.
	 */
	private void makeVertexClustering()
	{
		double cocuThreshold = config.getCoCuThreshold();
		Map <String, Double> squat = new HashMap <String, Double> ();
		HashSet <String> vipNodes = new HashSet <String> ();
		log.info("Starting vertex clustering");
		
		PercentageCondition condition = new PercentageCondition(0.01, wordGraph.vertexSet().size());
		for(String v: wordGraph.vertexSet())
		{
			condition.triggerAndIncrement();
			double vSquaT = getSquat(v);
			squat.put(v, vSquaT);
		}
		
		wordGraph.removeVertex(((WordGraph)wordGraph).getTargetWord()); //rimuove la parola target
		WordGraph appGraph = new WordGraph(); 	//grafo di appoggio
		
		for (WeightedLabeledEdge edge:wordGraph.edgeSet())
		{
			// An edge survives only when both endpoints clear the threshold.
			if(squat.get(wordGraph.getEdgeSource(edge))>=cocuThreshold && squat.get(wordGraph.getEdgeTarget(edge))>=cocuThreshold){
				appGraph.addVertex(wordGraph.getEdgeSource(edge));
				appGraph.addVertex(wordGraph.getEdgeTarget(edge));
				appGraph.addEdge(wordGraph.getEdgeSource(edge), wordGraph.getEdgeTarget(edge), edge); //arco in appGraph
			}else{
				if(squat.get(wordGraph.getEdgeSource(edge))<cocuThreshold)
					vipNodes.add(wordGraph.getEdgeSource(edge)); //se squat < soglia -> vertice con iper valore
				if(squat.get(wordGraph.getEdgeTarget(edge))<cocuThreshold)
					vipNodes.add(wordGraph.getEdgeTarget(edge));
			}
		}
		wordGraph = appGraph; //grafo d'appoggio copiato
	}
	
	/**
	 * Unlike vertex mode, every remaining vertex is copied first, so vertices whose edges are all
	 * dropped stay as isolated nodes.
	 */
	private void makeEdgeClustering()
	{
		// Reset on each run so the flag reports only this pass.
		anyEdgeRemoved = false;
		double cocuThreshold = config.getCoCuThreshold();
		Map <WeightedLabeledEdge, Double> squat = new HashMap <WeightedLabeledEdge, Double> ();
		
		log.info("Starting edge clustering");
		
		int edgeNumber = wordGraph.edgeSet().size();
		int visitedEdge = 0;
		double percent = 0; 
		log.info("Numero totale di archi da analizzare: " + edgeNumber);
		log.info("Numero vertici del grafo: " + wordGraph.vertexSet().size());
		for(WeightedLabeledEdge edge: wordGraph.edgeSet())
		{
			double eSquaT = getSquat(edge);
			squat.put(edge, eSquaT);
			
			visitedEdge++;
			// With no edges the loop body never runs, so there is no division by zero.
			double currentProgress = Math.floor(visitedEdge * 100.0 / edgeNumber);
			if(currentProgress > percent)
			{
				percent = currentProgress;
				if(percent % 1 == 0)
					log.info("Percentuale archi analizzati: " + percent + " %");
			}
		}
		
		// Removed after scoring, so the target still contributed to the edge scores.
		wordGraph.removeVertex(((WordGraph)wordGraph).getTargetWord()); //rimuove la parola target
		WordGraph appGraph = new WordGraph(); 	//grafo di appoggio
		for(String w: wordGraph.vertexSet())
			appGraph.addVertex(w);
		
		for (WeightedLabeledEdge edge:wordGraph.edgeSet())
		{
			if(squat.get(edge)>=cocuThreshold){
				String edgeSource = wordGraph.getEdgeSource(edge);
				String edgeTarget = wordGraph.getEdgeTarget(edge);
				appGraph.addVertex(edgeSource);
				appGraph.addVertex(edgeTarget);
				appGraph.addEdge(edgeSource, edgeTarget, edge); //arco in appGraph
			} else
				anyEdgeRemoved=true; //l'arco viene scartato
		}
		wordGraph = appGraph; //grafo d'appoggio copiato
	}
	
	/**
	 * Starts true, so it reads true before any edge pass has run.
	 */
	protected boolean anyEdgeRemoved()
	{
		return anyEdgeRemoved;
	}
	
	
	//calcola il valore di Squat per l'arco 
	//is this edge etero o omoclasse?
	private double getSquat(WeightedLabeledEdge e)
	{
		// Neighbours are split into S (source only), T (target only) and TS (shared). A score term
		// is computed only when its weight is positive.
		double alpha = config.getAlpha();
		double beta = config.getBeta();
		double gamma = config.getGamma();
		
		HashSet <String> S = new HashSet <String>();
		HashSet <String> T = new HashSet <String>();
		HashSet <String> TS = new HashSet <String>();
		HashSet <String> STemp = new HashSet <String>();
		double eSquaT = 0;
		T.addAll(wordGraph.getNeighborsOf(wordGraph.getEdgeTarget(e))); //aggiunge ai vicini di target tutti i vicini di t
		STemp.addAll(wordGraph.getNeighborsOf(wordGraph.getEdgeSource(e)));
		
		for(String w: STemp)
			if(T.contains(w)) //se w è già uno dei vicini di T
			{
				T.remove(w); //w non è un vicino solo di T
				TS.add(w); //w è un vicino sia di T che di S
			}
			else
				S.add(w); //w è un vicino solo di S
		
		// Source and target are neighbours of each other, so each is dropped from the other side's
		// set.
		T.remove(wordGraph.getEdgeSource(e)); //elimino anche i riferimenti al vertice sorgente
		S.remove(wordGraph.getEdgeTarget(e));
		
		double triangles = 0.0;
		if(alpha > 0)
			triangles = getEdgeTriangles(S,T,TS);
		
		double squares = 0.0;
		if(beta > 0)
			squares = getEdgeSquares(S,T,TS);
			
		double diamonds = 0.0;
		if(gamma > 0)
			diamonds = getEdgeDiamonds(e,S,T,TS);
			
		eSquaT += alpha * triangles + beta * squares + gamma * diamonds;
		// Guards any NaN reaching the weighted sum.
		if(Double.isNaN(eSquaT)) eSquaT = 0.0;
		
		return eSquaT;
	}
	
	/**
	 * Shared neighbours over all neighbours, in [0,1]. Example: |S|=2, |T|=1, |TS|=1 gives 1/4 =
	 * 0.25.
	 */
	public double getEdgeTriangles(HashSet <String> S, HashSet <String> T, HashSet <String> TS)
	{
		double triangles = 0;
		if(TS.size()==0)
			triangles = 0;
		else
			triangles = (double)TS.size() / (T.size() + S.size() + TS.size()); //posso calcolare triangoli omo come n° nodi comuni tra s e t
		
		if(!Double.isNaN(triangles))
			return triangles;
		else
			return 0.0;
	}
	
	/**
	 * Observed edges between S-T, TS-S and TS-T, plus each edge inside TS counted twice, over all
	 * such possible links. Example: |S|=1, |T|=1, |TS|=2 gives 1·2 + 1·2 + 1·1 + 2·1 = 7 possible.
	 */
	public double getEdgeSquares(HashSet <String> S, HashSet <String> T, HashSet <String> TS)
	{
		double realSquares = 0, allSquares = 0, squares; // N° quadrati osservati, N° totale di quadrati possibili
		for(String ws : S)
			for(String wt : T)//per ogni vertice della doppia S-T
				if(wordGraph.containsEdge(ws,wt))
					realSquares++;
				
		for(String wts : TS)
		{
			for(String ws : S)//per ogni vertice delle doppie TS-S e TS-T
				if(wordGraph.containsEdge(wts,ws))
					realSquares++;
			
			for(String wt : T)
				if(wordGraph.containsEdge(wts,wt))
					realSquares++;
		}
		
		realSquares += 2 * vertexPairEdgesCount(TS);

		double TSCouple = (double) TS.size() * (TS.size() - 1) / 2; //(TS.size())!/(2*[TS.size() - 2]!)
		allSquares = S.size() * TS.size() + T.size() * TS.size() + S.size() * T.size() +
						2.0 * TSCouple;
					
		if(allSquares == 0)
			squares = 0;
		else
			squares = realSquares / allSquares;
		
		if(!Double.isNaN(squares))	
			return squares;
		else
			return 0.0;
	}
	
	/**
	 * Every pair of shared neighbours counts as a diamond whether or not they are linked, so |TS|
	 * >= 2 always gives a positive score. Hard mode also counts each edge inside TS twice and
	 * triples the pair term in the denominator.
	 */
	public double getEdgeDiamonds(WeightedLabeledEdge e, HashSet <String> S, HashSet <String> T, HashSet <String> TS)
	{
		double diamonds = 0.0, realDiamonds=0, allDiamonds=0; // N° diamanti osservati, N° totale di diamanti possibili
		boolean hardDiamonds = config.getHardDiamonds();
		
		for(String wts : TS)//per tutte le doppia TS-S e TS-T
		{
			for(String ws : S)
				if(wordGraph.containsEdge(wts,ws))
					realDiamonds++;
			
			for(String wt : T)
				if(wordGraph.containsEdge(wts,wt))
					realDiamonds++;
		}
		
		// Pairs in TS: |TS|=3 gives 3.
		double TSCouple = (double) TS.size() * (TS.size() - 1) / 2; //(TS.size())!/(2*[TS.size() - 2]!)
		realDiamonds += TSCouple;

		if(hardDiamonds)
			realDiamonds += 2 * vertexPairEdgesCount(TS);
			
		if(hardDiamonds)
			allDiamonds = TS.size() * (S.size() + T.size()) + 3.0 * TSCouple;
		else
			allDiamonds = TS.size() * (S.size() + T.size()) + TSCouple;
					
		if(allDiamonds == 0.0)
			diamonds = 0;
		else
			diamonds = realDiamonds / allDiamonds;
		
		if(!Double.isNaN(diamonds))	
			return diamonds;
		else
			return 0.0;
	}
	
	/**
	 *	Valore di CoCu per un vertice.
	 *	@param s vertice
	 */
	private double getSquat(String s)
	{
		double alpha = config.getAlpha();
		double beta = config.getBeta();
		double gamma = config.getGamma();
		
		HashSet <String> neighbors = new HashSet <String>();
		double vSquat  = 0;
		neighbors.addAll(wordGraph.getNeighborsOf(s));
		// An isolated vertex scores 0 without computing any term.
		if(neighbors.size() ==0)
		{
			log.info("Il nodo '" + s + "' e' isolato");
			return vSquat;
		}
		double triangles = 0;
		if(alpha > 0)
			triangles = getVertexTriangles(s,neighbors);

		Pair<Double,Double> vertexSquareDiamonds = getVertexSquareDiamonds(s,neighbors);
		double squares = vertexSquareDiamonds.getFirst();
		double diamonds = vertexSquareDiamonds.getSecond();

		vSquat += alpha * triangles + beta * squares + gamma * diamonds;
		if(Double.isNaN(vSquat)) vSquat = 0.0;
		return vSquat;
	}

	/**
	 * Edges among the neighbours over possible pairs. Example: 3 neighbours with 2 links give 2/3.
	 * One neighbour gives 0/0, returned as 0.
	 */
	public double getVertexTriangles(String vertex, Set<String> neighbors)
	{
		double triangles = 0;
		double realTriangles = 0, allTriangles = 0;
		
		realTriangles =vertexPairEdgesCount(neighbors);
		allTriangles = neighbors.size() * (neighbors.size() - 1) / 2.0;
		triangles = realTriangles / allTriangles;
		
		if(!Double.isNaN(triangles)) // il valore è 0/0
			return triangles;
		else
			return 0.0;
	}
	
	/**
	 * For each unordered neighbour pair (n1,n2), each common neighbour n3 other than s closes a
	 * square s-n1-n3-n2. Diamonds are counted when n3 also touches s, and again when n1-n2 are
	 * linked.
	 */
	public Pair<Double,Double> getVertexSquareDiamonds(String s, Set<String> neighbors)
	{
		double squares = 0.0, realSquares = 0.0, allSquares = 0.0 ; // N° quadrati osservati, N° totale di quadrati possibili
		double diamonds = 0.0, realDiamonds = 0.0, allDiamonds = 0.0 ; // N° diamanti osservati, N° totale di diamanti possibili
		
		if(config.getBeta() == 0 && config.getGamma() == 0)
		return new Pair<Double,Double>(squares,diamonds);
		
		// Ensures each unordered pair is visited once.
		HashSet<String> processed = new HashSet<String>();
		
		for(Iterator<String> i1 = neighbors.iterator(); i1.hasNext(); )
		{
			String n1 = i1.next(); 
			processed.add(n1);
			for(Iterator<String> i2 = neighbors.iterator(); i2.hasNext(); )
			{
				String n2 = i2.next();
				if(!n1.equals(n2) && !processed.contains(n2))//se è un nodo nuovo e diverso dal primo
				{								
					//i vicini dei vicini
					Set<String> n1Neighbors = new HashSet<String>(wordGraph.getNeighborsOf(n1));
					Set<String> n2Neighbors = new HashSet<String>(wordGraph.getNeighborsOf(n2));
					// s is common to every pair and would otherwise count as n3.
					n1Neighbors.remove(s);
					n2Neighbors.remove(s);
					if(!n1Neighbors.isEmpty() && !n2Neighbors.isEmpty())
					for(String n3 : n1Neighbors) //cerca i vicini comuni a n1 e n2
					{
						if(n2Neighbors.contains(n3))
						{
							realSquares++;
							if(neighbors.contains(n3))
								realDiamonds++; //n3 è anche vicino di s
							if(n1Neighbors.contains(n2))
								realDiamonds++;
						}//se sono 3 guarda se è tra i vicini e se ha gli spigoli attaccati
					}
				}
			}
		}
		processed.clear();
		
		// The denominator is the observed squares plus every open path s-n-v whose end v has no
		// edge to another neighbour, so ratios stay within [0,1].
		allSquares += realSquares; //ogni quadrato 'buono' dev'essere sommato 2 volte.
		for (String n:neighbors) //cicla con i vicini ad s
			for (String v:wordGraph.getNeighborsOf(n)) //cicla con i vicini a n
				if(!v.equals(s)) //se v non è s
					for (String neighbor:neighbors) //cicla con i vicini per la terza volta
						if(!neighbor.equals(v) && !neighbor.equals(n) && !wordGraph.containsEdge(v,neighbor)) //se neighbor è diverso da v e n e non è collegato a v
							allSquares++; //+1 -> accoppiata (n,v) non può essere inclusa in (v,q) ne in (n,q)
		
		// Each square can yield at most 2 diamonds: its chord through s or its chord n1-n2.
		allDiamonds = allSquares * 2; //ogni quadrato può concorrere a formare 2 possibili diamanti
		
		if(config.getBeta() == 0)
			squares = 0.0;
		else
			squares = realSquares / allSquares;
		
		// NaN means allSquares was 0. A ratio above 1 aborts instead of returning an out-of-range
		// score.
		if(Double.isNaN(squares)) squares = 0.0; //allSquares == 0
		else if (squares > 1)
			throw new RuntimeException("Squares("+s+") > 1: "+ realSquares + "/"+ allSquares); //debug
		
		diamonds = realDiamonds / allDiamonds;
		if(Double.isNaN(diamonds)) diamonds = 0.0; //allSquares == 0 --> allDiamonds == 0
		else if (diamonds > 1)
			throw new RuntimeException("Diamonds("+s+") > 1: "+ realDiamonds + "/"+ allDiamonds); //debug
		
		return new Pair<Double,Double>(squares,diamonds);
	}
	
	/**
	 * Conta il numero di archi tra una coppia di nodi del set
	 */
	private double vertexPairEdgesCount(Set<String> vertexSet)
	{
		// Taking j > i counts each unordered pair once. Example: a fully linked 3-vertex set gives
		// 3.
		double count = 0;
		Object vertex[] = vertexSet.toArray();
		for(int i = 0, size = vertex.length; i < size; i++)
			for(int j = i + 1; j < size; j++)
				if(wordGraph.containsEdge((String)vertex[i],(String) vertex[j]))
					count++;
		return count;
	}



	/**
	 * Two dense groups joined through "tiger". Edge mode is called directly, bypassing the config
	 * switch.
	 */
	public static void main(String[] args) {
		WordGraph grafo = new WordGraph();
		grafo.addVertex("videogame");
		grafo.addVertex("simulation");
		grafo.addVertex("software");
		grafo.addVertex("technology");
		grafo.addVertex("mac");
		grafo.addVertex("tiger");
		grafo.addVertex("apple");
		grafo.addVertex("iPod");
		grafo.addVertex("animal");
		grafo.addVertex("savannah");
		grafo.addVertex("africa");
		grafo.addVertex("predator");
		grafo.addVertex("cat");
		grafo.addVertex("feline");
		
		grafo.addEdge("simulation","videogame",0.009);
		grafo.addEdge("videogame","technology",0.003);
		grafo.addEdge("technology","software",0.005);
		grafo.addEdge("software","simulation",0.015);
		grafo.addEdge("software","videogame",0.04);
		grafo.addEdge("technology","mac",0.001);
		grafo.addEdge("mac","tiger",0.0012);
		grafo.addEdge("tiger","apple",0.007);
		grafo.addEdge("apple","iPod",0.027);
		grafo.addEdge("iPod","technology",0.002);
		grafo.addEdge("technology","tiger",0.0015);
		grafo.addEdge("apple","mac",0.05);
		
		grafo.addEdge("tiger","animal",0.06);
		grafo.addEdge("animal","savannah",0.0023);
		grafo.addEdge("savannah","africa",0.042);
		grafo.addEdge("africa","predator",0.0013);
		grafo.addEdge("predator","animal",0.0034);
		grafo.addEdge("animal","africa",0.0074);
		grafo.addEdge("animal","cat",0.059);
		grafo.addEdge("cat","feline",0.017);
		grafo.addEdge("feline","tiger",0.045);
		grafo.addEdge("feline","animal",0.038);
		
		SquaT algo = new SquaT(grafo);
		algo.makeEdgeClustering();
		Clustering<String> clustering = algo.getClustering();  //Set di cluster
		  for(Cluster<String> cluster : clustering.getWordClusters())  //Ogni cluster
		  {
		   System.out.println("Il cluster " + cluster.getId() + " contiene le seguenti parole:");  //Stampa l'id del cluster
		   
		   for(String word : cluster.getWords())  //Ogni parola del cluster
		   {
		    System.out.println(word + ", ");  //Stampa la parola
		   }
		  }
	}
}
